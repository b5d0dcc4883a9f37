/*
 * Shows a course's dialogue scenes one at a time. On first display, an intro animation plays over
 * a label chosen from the position string; after it, the first scene not marked ended is shown
 * with its image, gif and text, and its audio plays. Progress lives in the scenes list itself:
 * goNext sets the end flag of the first unended scene, goPrevious clears the last one set, and
 * showScene re-renders from those flags. When audio finishes, a one-second delayed runnable
 * advances automatically; button taps cancel it. Once no unended scene remains, the root slides
 * out left and posts a LabelEntry(0). The detached flag stops all of this.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.CourseGsonSceneEntity;
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;
import unnamed.AnimStartListener;
import unnamed.AnimationStopListener;
import unnamed.SharedClipPlayer;
import unnamed.CenterCropTransform;
import unnamed.DensityUtil;
import unnamed.EventBus;
import unnamed.FadeInAnimation;
import com.bumptech.glide.RequestBuilder;
import unnamed.LabelEntry;
import unnamed.RoundedCornersTransform2;
import unnamed.Rx1SchedulerProvider;
import rx.Subscription;
import unnamed.SubscriptionManager;
import unnamed.ViewAnimator;

/**
 * 场景阶段对话模块
 */
@ContentView(R.layout.fragment_course_scene)
public class CourseStudySceneFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.rl_total)
    public RelativeLayout rlTotal;
    @ViewInject(R.id.img_back)
    public ImageView backImage;
    @ViewInject(R.id.img_move)
    public ImageView moveImage;
    @ViewInject(R.id.rl_img)
    public RelativeLayout imageLayout;
    @ViewInject(R.id.rl_last)
    public RelativeLayout lastLayout;
    @ViewInject(R.id.rl_play)
    public RelativeLayout playLayout;
    @ViewInject(R.id.rl_record)
    public RelativeLayout recordLayout;
    @ViewInject(R.id.rl_next)
    public RelativeLayout nextLayout;
    @ViewInject(R.id.img_play)
    public ImageView playImage;
    @ViewInject(R.id.rl_record_score)
    public RelativeLayout recordScoreLayout;
    @ViewInject(R.id.tv_text)
    public TextView textView;
    @ViewInject(R.id.rl_scene)
    public RelativeLayout sceneLayout;
    @ViewInject(R.id.rl_loading)
    public RelativeLayout loadingLayout;
    @ViewInject(R.id.tv_loading)
    public TextView loadingText;
    @ViewInject(R.id.tv_common)
    public TextView commonText;
    @ViewInject(R.id.rl_load_small)
    public RelativeLayout smallLoadingLayout;

    public Context context;
    public CourseTypeEntity courseEntity;
    public List<CourseGsonSceneEntity.SceneBean> scenes;
    /**
     * Prefix joined to each scene's image, gif, gif_stop and audio names to build local file
     * paths, as in baseUrl + name + ".png".
     */
    public String baseUrl;
    /**
     * Decides the intro label in showScene: "1" to "3" pick a dialogue background, and any other
     * value is drawn as text.
     */
    public String stringPos;
    public String audioPath;
    /**
     * Set by onDetach, by a LabelEntry with index 2, or after the slide-out. Once true, showScene
     * stops rendering, audio completion stops touching views and the slide-out posts nothing.
     */
    public boolean detached = false;
    /**
     * False until the first showScene call, so that call runs the intro instead of rendering a
     * scene.
     */
    public boolean started = false;
    public Subscription subscriber;

    /**
     * Scene shown last; playAudio and the record button build their paths from it, so it must be
     * set before either runs.
     */
    public CourseGsonSceneEntity.SceneBean currentScene;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection binds the @ViewInject fields, so it must come before initListener, which sets
        // listeners on those views.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();
        initListener();
        // Must run before initView, because showScene reads stringPos, scenes and baseUrl, which
        // initDate fills.
        initDate();
        initView();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_last:
                // Cancels any pending auto-advance so the timer and this tap cannot both advance
                // and skip a scene.
                rlTotal.removeCallbacks(autoNextRunnable);
                goPrevious();
                break;
            case R.id.rl_next:
                rlTotal.removeCallbacks(autoNextRunnable);
                goNext();
                break;

            case R.id.rl_play:

                courseEntity.setActivePlay(true);
                // Stops the current clip and any pending auto-advance before replaying the current
                // scene's audio from the start.
                stopPlay();
                playAudio();
                break;

            case R.id.rl_record:
                // Replaces the moving gif with the scene's still gif_stop image, keeping the
                // current drawable as placeholder while it loads.
                String gifRecord = baseUrl + currentScene.getGif_stop() + ".png";
                RequestBuilder requestCreatorRecord = (RequestBuilder) Glide.with(context)
                        .asBitmap()
                        .load(new File(gifRecord));
                ((RequestBuilder) requestCreatorRecord.placeholder(moveImage.getDrawable())).into(moveImage);
                courseEntity.setActiveRecord(true);
                playImage.setImageResource(R.drawable.course_btn_play_n);
                stopPlay();
                // After stopPlay, this also cancels playRunnable, so nothing is left playing or
                // scheduled.
                removePlay();
                break;
        }
    }

    /**
     * 移动view
     */
    public final void animateOutLeft() {
        // Slides the root view left. The started and stopped flags go unchanged, so only the
        // detached guard in onStop keeps the LabelEntry(0) from being posted more than once.
        ViewAnimator.animate(rlTotal)
                .translationX(0f, -1000f)
                .thenAnimate()
                .duration(300)
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        if (!detached) {
                            EventBus.getDefault().post(new LabelEntry(0));
                            detached = true;
                        }
                    }
                })
                .start();
    }

    /**
     * 页面onView方法
     */
    public final void initView() {
        showScene();
    }

    /**
     * 按钮控制
     *
     * @param currentScene
     */
    public final void controlBtn(CourseGsonSceneEntity.SceneBean currentScene) {
        // INVISIBLE rather than GONE keeps the space, so the remaining buttons do not shift.
        lastLayout.setVisibility(currentScene.isHasLast() ? View.VISIBLE : View.INVISIBLE);
        nextLayout.setVisibility(currentScene.isHasNext() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 页面逻辑处理核心方法
     */
    public final void showScene() {
        //如果没有开始  也就是不是切换页面的作用
        if (!started) {
            started = true;
            // Only "1", "2" and "3" show a background image; any other string, such as "4", is
            // shown as text in the asset font.
            switch (stringPos) {
                case "1":
                    commonText.setBackgroundResource(R.drawable.lesson_pic_dialogue_1);
                    commonText.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.GONE);
                    break;
                case "2":
                    commonText.setBackgroundResource(R.drawable.lesson_pic_dialogue_2);
                    commonText.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.GONE);
                    break;
                case "3":
                    commonText.setBackgroundResource(R.drawable.lesson_pic_dialogue_3);
                    commonText.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.GONE);
                    break;
                default:
                    loadingText.setText(stringPos);
                    Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/fonts.ttf");
                    loadingText.setTypeface(fontFace);
                    commonText.setVisibility(View.GONE);
                    loadingText.setVisibility(View.VISIBLE);
                    break;
            }
            // The return means no scene is rendered yet; the intro's onStop calls showScene again,
            // now with started true.
            playIntroAnimation();
            return;
        }
        boolean hasNext = false;
        // Picks the first scene whose end flag is false. With flags [true, true, false], the third
        // scene is shown, and the break below keeps it to a single scene.
        for (CourseGsonSceneEntity.SceneBean scene : scenes) {
            if (scene.isEnd()) {
                continue;
            }
            if (detached) {
                break;
            }
            currentScene = scene;
            hasNext = true;

            //加载图片
            String image = baseUrl + scene.getImage() + ".png";
            RequestBuilder requestCreator = (RequestBuilder) Glide.with(context)
                    .asBitmap()
                    .load(new File(image));
            // Corner radius of 5 dp, converted to pixels for this screen.
            RoundedCornersTransform2 roundedTransform = new RoundedCornersTransform2(DensityUtil.dip2px(context, 5f));
            ((RequestBuilder) ((RequestBuilder) requestCreator.placeholder(backImage.getDrawable()))
                    .transform(new CenterCropTransform(), roundedTransform)).into(backImage);
            //加载gif图
            String gif = baseUrl + scene.getGif() + ".gif";
            RequestBuilder requestCreatorGif = (RequestBuilder) Glide.with(context)
                    .asGif()
                    .load(new File(gif))
                    .transition(FadeInAnimation.DEFAULT);
            ((RequestBuilder) requestCreatorGif)
                    .into(moveImage);
            String text = scene.getText();
            textView.setText(text);
            // Hides the score area, so a new scene does not show a score left from the last one.
            recordScoreLayout.setVisibility(View.INVISIBLE);
            controlBtn(scene);
            // playAudio reads currentScene, which was set above for this scene.
            playAudio();
            break;
        }

        // If every scene is ended, or the loop broke on detached, hasNext stays false and the
        // slide-out runs.
        if (!hasNext) {
            animateOutLeft();
        }
    }

    /**
     * Runs an 800 ms scale animation on the image area; the intro's onStop calls it when the scene
     * appears.
     */
    public final void animatePulse() {
        ViewAnimator
                .animate(imageLayout)
                .scale(1f, 1f)
                .setDuration(800)
                .start();
    }

    /**
     * 设置监听
     */
    public final void initListener() {
        playLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        lastLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);

        SubscriptionManager.manage(subscriber);
        // On a LabelEntry with index 2, the fragment is marked detached and the shared player
        // stops. The callback runs on the io scheduler and touches only the flag and the player,
        // not views.
        subscriber = EventBus.getDefault().ofType(LabelEntry.class)
                .observeOn(Rx1SchedulerProvider.io())
                .subscribe(new Action1<LabelEntry>() {
                    @Override
                    public void call(LabelEntry t) {
                        if (t.getIndex() == 2) {
                            detached = true;
                            SharedClipPlayer.getInstance().stop();
                        }
                    }
                });
        SubscriptionManager.add(subscriber);
    }

    public final void initDate() {

        //读取传入的课程场景数据
        courseEntity = (CourseTypeEntity) getArguments().getParcelable("Key_Entity");

        if (courseEntity != null) {
            this.scenes = courseEntity.getScene().getScene();
            this.stringPos = courseEntity.getScene().getStr_pos();
            baseUrl = courseEntity.getBaseUrl();
        }
    }

    /**
     * 上一步
     */
    public final void goPrevious() {
        // Clears the end flag of the last ended scene, which makes it the first unended scene. For
        // example, [true, true, false] becomes [true, false, false], and showScene shows the
        // second scene. If no flag is set, the same scene is rendered again.
        for (int j = scenes.size() - 1; j >= 0; j--) {
            CourseGsonSceneEntity.SceneBean scene = scenes.get(j);
            if (scene.isEnd()) {
                scene.setEnd(false);
                break;
            }
        }
        showScene();
    }

    public final void goNext() {
        // Sets the end flag of the first unended scene. If it is not the last, the next scene gets
        // hasLast and this one gets hasNext. Ending the last scene leaves all flags set, so
        // showScene slides the page out.
        for (int i = 0; i < scenes.size(); i++) {
            CourseGsonSceneEntity.SceneBean scene = scenes.get(i);
            if (scene.isEnd()) {
                continue;
            }
            scene.setEnd(true);
            if (i != scenes.size() - 1) {
                scenes.get(i + 1).setHasLast(true);
                scene.setHasNext(true);
            }
            break;
        }
        showScene();
    }

    /**
     * 页面进入动画效果控制
     */
    public final void playIntroAnimation() {
        // Pops the small loading area from 0.8 to 1.1, settles it at 1, holds, then shrinks it to
        // 0. onStart shows the loading layer and hides the scene, and onStop reverses that before
        // rendering the first scene.
        ViewAnimator
                .animate(smallLoadingLayout)
                .scale(0.8f, 1.1f)
                .thenAnimate(smallLoadingLayout)
                .duration(150)
                .scale(1.1f, 1f)
                .thenAnimate(smallLoadingLayout)
                .duration(100)
                .scale(1f, 1f)
                .thenAnimate(smallLoadingLayout)
                .duration(2000)
                .scale(1f, 0f)
                .thenAnimate()
                .duration(250)
                .onStart(new AnimStartListener() {
                    @Override
                    public void onStart() {
                        loadingLayout.setVisibility(View.VISIBLE);
                        sceneLayout.setVisibility(View.GONE);
                    }
                })
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        loadingLayout.setVisibility(View.GONE);
                        sceneLayout.setVisibility(View.VISIBLE);
                        animatePulse();
                        showScene();
                    }
                })
                .start();
    }


    /**
     * Posted on rlTotal, so removeCallbacks on the same view with the same instance cancels it.
     */
    public Runnable autoNextRunnable = new Runnable() {
        @Override
        public void run() {
            goNext();
        }
    };

    public final void scheduleAutoNext() {
        // Advances one second after a clip finishes, unless a tap or stopPlay cancels it first.
        rlTotal.postDelayed(autoNextRunnable, 1000);
    }

    public final void playAudio() {
        // Kept final so onFinished can tell whether the scene changed while the clip played.
        final String audio = baseUrl + currentScene.getAudio() + ".mp3";
        SharedClipPlayer.getInstance().playFile(context, audio, new SharedClipPlayer.PlaybackListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                playImage.setImageResource(R.drawable.anim_course_play);
                // The cast needs anim_course_play to be an AnimationDrawable; starting it animates
                // the play button while audio runs.
                AnimationDrawable animationDrawable = (AnimationDrawable) playImage.getDrawable();
                animationDrawable.start();
            }

            @Override
            public void onFinished() {
                // After detach, the callback leaves the views alone and does not schedule an
                // advance.
                if (detached) {
                    return;
                }
                playImage.setImageResource(R.drawable.course_btn_play_n);
                //顺便将动画也取消掉
                String endGif = baseUrl + currentScene.getGif_stop() + ".png";
                RequestBuilder requestCreatorEndGif = (RequestBuilder) Glide.with(context)
                        .asBitmap()
                        .load(new File(endGif));
                ((RequestBuilder) requestCreatorEndGif.placeholder(moveImage.getDrawable())).into(moveImage);
                // 只有当前场景未切换时才自动进入下一句
                if ((baseUrl + currentScene.getAudio() + ".mp3").equals(audio)) {
                    scheduleAutoNext();
                }
            }
        });
    }

    public final void stopPlay() {
        rlTotal.removeCallbacks(autoNextRunnable);
        // Clears the pending advance before stopping the player, so a finished or stopped clip
        // cannot queue a late goNext.
        SharedClipPlayer.getInstance().stop();
    }

    public final void removePlay() {
        rlTotal.removeCallbacks(playRunnable);
    }

    public Runnable playRunnable = new Runnable() {
        @Override
        public void run() {

            // Plays audioPath first, then on finish plays the current scene's audio through
            // playAudio.
            SharedClipPlayer.getInstance().playFile(context, audioPath, new SharedClipPlayer.PlaybackListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }

                @Override
                public void onFinished() {
                    playAudio();
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscriptionManager.manage(subscriber);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Sets detached before stopping the player, so the scene loop, audio callbacks and
        // slide-out event all stop after the fragment leaves its activity.
        detached = true;
        SharedClipPlayer.getInstance().stop();
    }
}
