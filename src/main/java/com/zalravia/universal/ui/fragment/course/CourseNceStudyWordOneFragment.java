/*
 * Shows one word card. It loads a CourseTypeEntity and its nested CourseCommonNceEntity, fills in
 * the picture, word, phonetic and translation, and fades the panel in. One second after the fade
 * ends it plays the word audio from baseUrl. Back and next fade the panel out and post LabelEntry
 * with 1 or 0. Play replays the word, and record resets the panel and stops the shared player. The
 * detached flag, set on detach or after the event is posted, stops queued playback and keeps the
 * event from being posted more than once.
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
import com.zalravia.library_model.renrabex_entity.CourseCommonNceEntity;
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.SharedClipPlayer;
import unnamed.CenterCropTransform;
import unnamed.EventBus;
import unnamed.LabelEntry;
import unnamed.RoundedCornersTransform;
import unnamed.ViewAnimator;

@ContentView(R.layout.fragment_course_nce_word_1)
public class CourseNceStudyWordOneFragment extends BaseFragment implements View.OnClickListener {

    public Context context;

    // 单词
    @ViewInject(R.id.img)
    public ImageView wordImage;
    @ViewInject(com.renrabex.video.course.R.id.tv_word)
    public TextView wordTextView;
    @ViewInject(R.id.tv_ipa)
    public TextView phoneticTextView;
    @ViewInject(R.id.fragment_intensive_type_input_tv_translate)
    public TextView translateTextView;

    // 面板
    @ViewInject(com.zalravia.common.R.id.rl_back)
    public RelativeLayout backLayout;
    @ViewInject(R.id.rl_play)
    public RelativeLayout playLayout;
    @ViewInject(R.id.rl_record)
    public RelativeLayout recordLayout;
    @ViewInject(R.id.rl_next)
    public RelativeLayout nextLayout;
    @ViewInject(R.id.img_play)
    public ImageView playImage;
    @ViewInject(R.id.tv_score)
    public TextView scoreTextView;
    @ViewInject(R.id.ll_total)
    public LinearLayout totalLayout;

    public CourseTypeEntity typeEntity;
    public CourseCommonNceEntity nceEntity;

    public String baseUrl;
    public String audioUrl;

    /**
     * Never reset to false; checked by delayedPlayTask and by the hide listener.
     */
    public boolean detached = false;

    /**
     * Posted on totalLayout 1000 ms after the fade-in ends; any click removes it.
     */
    public Runnable delayedPlayTask = () -> {
        if (!detached) playAudio();
    };

    /**
     * Plays whatever clip the audioUrl field names, then chains the word pronunciation through
     * playAudio once that clip finishes. cancelDelayedPlay removes it only from
     * translateTextView's queue.
     */
    public Runnable delayedAudioTask = () -> {
        SharedClipPlayer.getInstance()
                .playFile(context, audioUrl, new SharedClipPlayer.PlaybackListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }

                    @Override
                    public void onFinished() {
                        // 播放完毕时播放单词发音
                        playAudio();
                    }
                });
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        // 视图注解注入
        View view = x.view().inject(this, inflater, container);
        // 获取Context对象
        context = getActivity();
        bindClickListeners();
        // The word is loaded before the panel is shown, so nceEntity is set before the delayed
        // play reads it.
        loadWord(); // 显示单词
        setPanelVisible(true, false); // 显示面板
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Queued auto-play checks this flag and does nothing after detach.
        detached = true;
        // 停止播放
        SharedClipPlayer.getInstance().stop();
    }

    public final void updateBackVisibility(CourseTypeEntity typeEntity) {
        // INVISIBLE rather than GONE keeps the back button's space in the layout, so the other
        // buttons stay in place.
        backLayout.setVisibility(typeEntity.isHasLast() ? View.VISIBLE : View.INVISIBLE);
    }

    public final void bindClickListeners() {
        backLayout.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
    }

    public final void loadWord() {
        typeEntity = getArguments().getParcelable("Key_Entity");
        // A null entity leaves nceEntity null, which makes playAudio return early and leaves the
        // texts as laid out.
        if (null == typeEntity) return;
        baseUrl = typeEntity.getBaseUrl();
        nceEntity = typeEntity.getNceEntity();

        // The picture is loaded and revealed only when an image name is present; otherwise
        // wordImage keeps its layout visibility.
        if (!TextUtils.isEmpty(nceEntity.getWord_image())) {
            // 单词图片
            String imageUrl = baseUrl + nceEntity.getWord_image() + ".png";
            Glide.with(context)
                    .load(new File(imageUrl))
                    .placeholder(R.drawable.corner_course_type_1)
                    .transform(new CenterCropTransform()
                            , new RoundedCornersTransform(context, 5)
                    ).into(wordImage);
            wordImage.setVisibility(View.VISIBLE);
        }
        // 单词
        wordTextView.setText(nceEntity.getWord());
        // 音标
        phoneticTextView.setText(nceEntity.getYinbiao());
        // 翻译
        translateTextView.setText(nceEntity.getExplain());
        // The score is hidden for a freshly loaded word.
        scoreTextView.setVisibility(View.INVISIBLE);
        // 上一个是否可用
        updateBackVisibility(typeEntity);
    }

    public final void showPlayButton() {
        playImage.setImageResource(R.drawable.course_btn_play_n);
        // The translation is revealed only while it is INVISIBLE, so repeat calls do not replay
        // the 0.7 to 1 fade, and a GONE view is left alone.
        if (translateTextView.getVisibility() == View.INVISIBLE) {
            translateTextView.setVisibility(View.VISIBLE);
            ViewAnimator.animate(translateTextView)
                    .alpha(0.7f, 1f)
                    .ease()
                    .duration(300)
                    .start();
        }
    }

    /**
     * The back button hides with isForce true, giving LabelEntry(1); next hides with false, giving
     * 0. The stop listener posts only while detached is false, then sets it, so at most one event
     * is sent.
     */
    public final void animateVisibility(final boolean show, final boolean isForce) {
        if (show) {
            ViewAnimator.animate(totalLayout) // 显示
                    .alpha(0f, 1f)
                    .interpolator(new android.view.animation.LinearInterpolator())
                    .duration(300)
                    .addStopListener(() -> totalLayout.postDelayed(delayedPlayTask, 1000))
                    .start();
        } else {
            ViewAnimator.animate(totalLayout) // 隐藏
                    .alpha(1f, 0f)
                    .ease()
                    .duration(300)
                    .addStopListener(() -> {
                        if (!detached) {
                            EventBus.getDefault().post(new LabelEntry(isForce ? 1 : 0));
                            detached = true;
                        }
                    })
                    .start();
        }
    }

    public final void setPanelVisible(boolean isVisible, boolean isForce) {
        animateVisibility(isVisible, isForce);
    }

    public final void playAudio() {
        if (null == nceEntity) return;
        // This local shadows the audioUrl field that delayedAudioTask reads; the field is not
        // changed here.
        String audioUrl = baseUrl + nceEntity.getWord_audio() + ".mp3";
        SharedClipPlayer.getInstance().playFile(context, audioUrl, new SharedClipPlayer.PlaybackListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                // The cast requires anim_course_play to be an AnimationDrawable; the icon returns
                // to the static play image in showPlayButton when playback finishes.
                playImage.setImageResource(R.drawable.anim_course_play);
                ((AnimationDrawable) playImage.getDrawable()).start();
            }

            @Override
            public void onFinished() {
                // 播放完毕时显示播放icon
                showPlayButton();
            }
        });
    }

    public final void cancelDelayedPlay() {
        // Only runs posted on translateTextView are removed; a copy of the task posted on another
        // view would still run.
        translateTextView.removeCallbacks(delayedAudioTask);
    }

    @Override
    public void onClick(View view) {
        // Any tap cancels pending auto-play first, so hiding or replaying never races the
        // one-second delayed start.
        totalLayout.removeCallbacks(delayedPlayTask); // 移除延时任务
        switch (view.getId()) {
            case com.zalravia.common.R.id.rl_back: // 上一个
                setPanelVisible(false, true);
                break;
            case R.id.rl_next: // 下一个
                setPanelVisible(false, false);
                break;
            case R.id.rl_play: // 播放发音
                // Marks on the entity that the user played the word, only when an entity was
                // loaded.
                if (null != typeEntity) typeEntity.setActivePlay(true);
                playAudio();
                break;
            case R.id.rl_record: // 重新跟读
                // Flags a record attempt, drops any queued chained clip, resets the icon and
                // reveals the translation, then stops the shared player.
                if (null != typeEntity) typeEntity.setActiveRecord(true);
                cancelDelayedPlay();
                showPlayButton();
                SharedClipPlayer.getInstance().stop();
                break;
        }
    }
}
