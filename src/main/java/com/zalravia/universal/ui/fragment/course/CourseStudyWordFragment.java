/*
 * Shows one vocabulary word from a course entity passed in the arguments: an image or a fallback
 * label, the word, its explanation, and back and next controls. On creation the image and word box
 * scale in, and one second later the word audio plays through a shared player. When the audio
 * ends, the explanation appears and two seconds later the card slides up and posts a LabelEntry
 * event. Tapping play or record cancels the pending delayed work. The detached flag is shared by
 * the lifecycle, the animations and the runnables: it blocks delayed audio after detach and keeps
 * the event from being posted twice. All delayed work is posted on translateText, so it can also
 * be removed there.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.CourseCommonWordEntity;
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import java.io.File;

import me.grantland.widget.AutofitHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.AnimationStopListener;
import unnamed.SharedClipPlayer;
import unnamed.CenterCropTransform;
import unnamed.LabelEntry;
import unnamed.RoundedCornersTransform;
import unnamed.EventBus;
import unnamed.ViewAnimator;

/**
 * 课程单词学习界面
 */
@ContentView(R.layout.fragment_course_word)
public class CourseStudyWordFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.img)
    public ImageView image;
    @ViewInject(com.renrabex.video.course.R.id.tv_word)
    public TextView wordText;
    @ViewInject(R.id.fragment_intensive_type_input_tv_translate)
    public TextView translateText;
    @ViewInject(com.zalravia.common.R.id.rl_back)
    public RelativeLayout backLayout;
    @ViewInject(R.id.rl_play)
    public RelativeLayout playLayout;
    @ViewInject(R.id.rl_record)
    public RelativeLayout recordLayout;
    @ViewInject(R.id.rl_next)
    public RelativeLayout nextLayout;
    @ViewInject(R.id.rl_word)
    public RelativeLayout wordLayout;
    @ViewInject(R.id.img_play)
    public ImageView playImage;
    @ViewInject(R.id.ll_total)
    public LinearLayout totalLayout;
    @ViewInject(R.id.tv_replace)
    public TextView replaceText;

    public Context context;
    public CourseTypeEntity courseType;
    public CourseCommonWordEntity word;
    public String baseUrl;
    /**
     * Set to true on detach and again after the first navigation event is posted, so later
     * slide-out animations post nothing.
     */
    public boolean detached = false;

    /**
     * Clip played by audioRunnable before it chains into the word audio.
     */
    public String mediaPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must run first, because initEvent and initData use the injected views.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();
        initEvent();
        initData();
        // Starts the intro animation, which in turn schedules the first playback of the word
        // audio.
        wordTransition(true, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;
        // Stops the shared player so this word's audio does not keep playing after the fragment
        // leaves.
        SharedClipPlayer.getInstance().stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalravia.common.R.id.rl_back:
                // Back passes next=true, so LabelEntry(1) is posted; the next button and the
                // automatic advance pass false and post LabelEntry(0).
                wordTransition(false, true);
                break;
            case R.id.rl_play:
                // Marks the entity as played, clears any pending advance or intro audio, and stops
                // the player before playing again.
                courseType.setActivePlay(true);
                cancelWordTransition();
                playAudio();
                break;
            case R.id.rl_record:
                courseType.setActiveRecord(true);
                cancelWordTransition();
                // Record also marks the entity, cancels pending work and reveals the explanation
                // at once, with no audio.
                cancelAudioPlay();
                showTranslate();
                break;
            case R.id.rl_next:
                wordTransition(false, false);
                break;
        }
    }

    public final void initEvent() {
        backLayout.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
    }

    public final void initData() {
        // The entity must be stored under "Key_Entity"; if it is absent, no view is filled and the
        // navigation buttons keep their layout defaults.
        courseType = getArguments().getParcelable("Key_Entity");
        if (courseType != null) {
            baseUrl = courseType.getBaseUrl();
            word = courseType.getWord();
            // word is assumed non-null whenever the entity is present.
            if (!TextUtils.isEmpty(word.getWord_image())) {
                // The image is read as a local file, for example baseUrl "/data/c/" and image
                // "apple" give "/data/c/apple.png".
                String imgUrl = baseUrl + word.getWord_image() + ".png";
                Glide.with(context)
                        .load(new File(imgUrl))
                        .placeholder(R.drawable.corner_course_type_1)
                        .transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5))
                        .into(image);

                replaceText.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
            } else {
                replaceText.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
            }

            // Autofit shrinks the text size so long words fit on one line.
            AutofitHelper.create(wordText);
            wordText.setText(word.getWord());
            translateText.setText(word.getExplain());

            updateNavi(courseType);
        }
    }

    public final void updateNavi(CourseTypeEntity entity) {
        // INVISIBLE rather than GONE keeps the other buttons in place.
        backLayout.setVisibility(entity.isHasLast() ? View.VISIBLE : View.INVISIBLE);
        nextLayout.setVisibility(entity.isHasNext() ? View.VISIBLE : View.INVISIBLE);
    }

    public final void showTranslate() {
        // Swaps the animated playing icon back to the static one.
        playImage.setImageResource(R.drawable.course_btn_play_n);
        // The explanation is animated only the first time it is revealed; if it is already
        // visible, nothing changes.
        if (translateText.getVisibility() == View.INVISIBLE) {
            translateText.setVisibility(View.VISIBLE);
            ViewAnimator.animate(translateText)
                    .scale(0.7f, 1f)
                    .interpolator(new android.view.animation.LinearInterpolator())
                    .duration(300)
                    .start();
        }
    }

    /**
     * With show=true, the image and word box scale from 70% to full size over 300 ms and then
     * schedule the intro audio. With show=false, the whole layout slides up 1000 px and then posts
     * LabelEntry(1) when next is true, else LabelEntry(0).
     */
    public final void wordTransition(boolean show, boolean next) {
        if (show) {
            ViewAnimator.animate(image,wordLayout)
                    .scale(0.7f, 1f)
                    .interpolator(new android.view.animation.LinearInterpolator())
                    .duration(300)
                    .onStop(new AnimationStopListener() {
                        @Override
                        public void onStop() {
                            translateText.postDelayed(initialAudioRunnable, 1000);
                        }
                    })
                    .start();
        } else {
            ViewAnimator.animate(totalLayout)
                    .withLayer()
                    .translationY(0f, -1000f)
                    .setDuration(300)
                    .accelerate()
                    .onStop(new AnimationStopListener() {
                        @Override
                        public void onStop() {
                            // Checked here because the event must be posted only once, and not at
                            // all after the fragment has detached.
                            if (!detached) {
                                EventBus.getDefault().post(new LabelEntry(next ? 1 : 0));
                                detached = true;
                            }
                        }
                    }).start();
        }
    }

    /**
     * 播放单词音频
     */
    public final void playAudio() {
        // Built like the image path, for example baseUrl "/data/c/" and audio "apple" give
        // "/data/c/apple.mp3".
        String mediaUrl = baseUrl + word.getWord_audio() + ".mp3";
        SharedClipPlayer.getInstance().playFile(context, mediaUrl, new SharedClipPlayer.PlaybackListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                playImage.setImageResource(R.drawable.anim_course_play);
                // The cast depends on anim_course_play being an animation-list drawable.
                AnimationDrawable animation = (AnimationDrawable) playImage.getDrawable();
                animation.start();
            }

            @Override
            public void onFinished() {
                // When playback ends, the explanation is revealed and the automatic advance is
                // scheduled.
                showTranslate();
                delayWordTransition();
            }
        });
    }

    /**
     * 单词的翻译出现后，延迟2秒开始过渡动画
     */
    public final void delayWordTransition() {
        // The delay is removed by cancelWordTransition, so a tap on play or record within two
        // seconds stops the advance.
        translateText.postDelayed(wordTransitionRunnable, 2000);
    }

    public final void cancelWordTransition() {
        // Both runnables are removed, so a tap is not followed by an automatic slide-out or a
        // second intro playback.
        translateText.removeCallbacks(wordTransitionRunnable);
        translateText.removeCallbacks(initialAudioRunnable);
        SharedClipPlayer.getInstance().stop();
    }

    public final void cancelAudioPlay() {
        translateText.removeCallbacks(audioRunnable);
    }

    /**
     * Created when the fragment is constructed, so the same instance can be posted and later
     * removed.
     */
    public Runnable wordTransitionRunnable = new Runnable() {
        @Override
        public void run() {
            wordTransition(false, false);
        }
    };

    private final Runnable initialAudioRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable can still fire after detach, because onDetach does not remove it.
            if (!detached && word != null) {
                playAudio();
            }
        }
    };

    public Runnable audioRunnable = new Runnable() {
        @Override
        public void run() {
            // Plays mediaPath first; when it finishes, the word audio plays through playAudio.
            SharedClipPlayer.getInstance().playFile(context, mediaPath, new SharedClipPlayer.PlaybackListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }

                @Override
                public void onFinished() {
                    playAudio();
                }
            });
        }
    };


}
