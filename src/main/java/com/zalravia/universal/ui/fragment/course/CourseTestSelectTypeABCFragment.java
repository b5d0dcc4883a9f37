/*
 * Runs one three-choice listening exercise. It reads a picture and a question from the entity in
 * the fragment arguments, builds shuffled answer options, and plays the question audio followed by
 * each option's audio in turn, pulsing each option while it plays. A right tap scores the test,
 * shifts that option, plays an explanation and slides the whole panel away. A wrong tap shakes the
 * option and replays the question, and a second wrong tap slides the panel away. The many
 * callbacks and delayed runnables share currentAnimator, attempts and isDestroy, and each one
 * checks or resets these fields before it acts.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.CourseSimpleEntity;
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.library_model.renrabex_entity.TestBean;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.AnimStartListener;
import unnamed.AnimationStopListener;
import unnamed.CenterCropTransform;
import unnamed.LabelEntry;
import unnamed.CourseHelper;
import unnamed.RoundedCornersTransform;
import unnamed.SharedClipPlayer;
import unnamed.ViewAnimator;
import unnamed.EventBus;

@ContentView(R.layout.fragment_course_test_select_abc)
public class CourseTestSelectTypeABCFragment extends BaseFragment implements View.OnClickListener{

    @ViewInject(R.id.ll_option)
    private LinearLayout llOption;

    @ViewInject(R.id.rl_total)
    private RelativeLayout rlTotal;

    @ViewInject(R.id.rl_play)
    private RelativeLayout rlPlay;

    @ViewInject(R.id.img_play)
    private ImageView imgPlay;

    @ViewInject(R.id.img)
    private ImageView img;

    private Context context;

    /**
     * Set only in initView; it stays null when the arguments carry no entity, and play() then
     * returns at once.
     */
    private TestBean test;

    /**
     * Prefix for every media path: the image and the question, option and explanation audio are
     * all built as urlPrefix + name + extension.
     */
    private String urlPrefix;

    /**
     * Kept in the same order as courseSimpleList, so playAnswer can find an option's view from its
     * list index.
     */
    private List<View> optionViews = new ArrayList<>();

    /**
     * Holds the endlessly repeating pulse of the option whose audio is playing; a tap or a new
     * playback cancels it, and its stop listener makes the option clickable again.
     */
    private ViewAnimator currentAnimator;

    /**
     * Counts wrong taps: onComplete increments it and updateSpeed reads it, so a right tap after
     * any wrong one scores 0.
     */
    private int attempts = 0;

    /**
     * The first answer in the test is the right one; after shuffling, only the isRight flag shows
     * which it is.
     */
    private List<CourseSimpleEntity> courseSimpleList = new ArrayList<>();

    /**
     * Set by onDetach and by the first slide-out; it stops pending audio runnables and keeps the
     * finish event from being posted twice.
     */
    private boolean isDestroy = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_play: // 播放问题音频
                play();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inject returns the inflated root and binds the annotated views; context is set before
        // initView because the Glide rounded-corner transform and the option inflation both use
        // it.
        View view = x.view().inject(this, inflater, container);
        this.context = getActivity();
        initView();
        initListener();
        zoomIn();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Setting the flag before stopping playback makes pending runnables and a later slide-out
        // stop do nothing further, so no finish event is posted after detaching.
        isDestroy = true;
        SharedClipPlayer.getInstance().stop();
    }

    // 练习两遍就直接滑出消失，否则重新播放问题音频
    private void onComplete() {
        // Example: the first wrong tap makes attempts 1 and replays the question; the second makes
        // it 2 and slides out with no further chance.
        if(++attempts >= 2) {
            // 滑出消失
            slideOutAllViews();
        }else {
            // 播放问题音频
            play();
        }
    }

    // 所有控件滑出消失
    private void slideOutAllViews() {
        // The panel moves left from 0 to -1200 over 400 ms, speeding up, and its end is the single
        // point where the exercise reports completion.
        ViewAnimator.animate(rlTotal)
                .translationX(0f, -1200f)
                .accelerate()
                .duration(400)
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        // 结束事件只发送一次
                        if(!isDestroy) {
                            EventBus.getDefault().post(new LabelEntry(0));
                            // Setting the flag here also ends any pending option or explanation
                            // audio, because those runnables return early when it is true.
                            isDestroy = true;
                        }
                    }
                })
                .start();
    }

    private void initView() {
        // 获得TestBean，背景图片，ABC三个选项
        CourseTypeEntity entity = getArguments().getParcelable("Key_Entity");
        // Without an entity no options are built and no entry animation runs, and test stays null.
        if(entity == null)return ;
        this.test = entity.getTest();
        this.urlPrefix = entity.getBaseUrl();
        // 初始化背景图
        String url = urlPrefix + test.getImage() + ".png";
        Glide.with(this)
                .load(new File(url))
                .placeholder(R.drawable.corner_course_type_1)
                .transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5))
                .into(img);

        // 生成选项后顺序打乱
        courseSimpleList.clear();
        List<String> strings = test.getAnswer();
        for(int i=0;i<strings.size();i++) {
            CourseSimpleEntity courseSimpleEntity = new CourseSimpleEntity();
            // Only index 0 of getAnswer() is marked right, so the data must list the correct
            // answer first.
            courseSimpleEntity.setRight(i == 0);
            courseSimpleEntity.setUrl(strings.get(i));
            courseSimpleList.add(courseSimpleEntity);
        }
        // shuffle's result replaces the field, and the views below are built in this shuffled
        // order.
        courseSimpleList = CourseHelper.shuffle(courseSimpleList);
        llOption.removeAllViews();
        optionViews.clear();
        for(int i=0;i<courseSimpleList.size();i++) {
            View view = View.inflate(context, R.layout.item_course_select_abc,null);
            llOption.addView(view);
            TextView tv = view.findViewById(R.id.tv_option);
            String op = "";
            // Letters follow the screen position, not the answer; a fourth or later option would
            // get an empty label.
            switch (i) {
                case 0:
                    op = "A";
                    break;
                case 1:
                    op = "B";
                    break;
                case 2:
                    op = "C";
                    break;
            }
            tv.setText(op);
            optionViews.add(view);
            // The tag carries the option's entity, which the click handler and showAnswer read
            // back to tell right from wrong.
            view.setTag(courseSimpleList.get(i)); // 保存选项数据
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(currentAnimator != null) { // 只要有点击就停止当前动画
                        currentAnimator.cancel();
                        currentAnimator = null;
                    }
                    if(((CourseSimpleEntity)v.getTag()).isRight()) {
                        // 正确
                        showAnswer();
                    }else {
                        showWrong(v);
                    }
                }
            });
        }
        // 选项依次入场，入场结束后播放问题音频
        for(int i=0;i<optionViews.size();i++) {
            // With three options, the options are held at 2000 below for 0, 100 and 200 ms and
            // then each slides from 100 to 0 over 300 ms, so the last one lands about 500 ms in.
            ViewAnimator.animate(optionViews.get(i))
                    .dp()
                    .translationY(2000f, 2000f)
                    .duration(i * 100)
                    .thenAnimate(optionViews.get(i))
                    .dp()
                    .translationY(100f, 0f)
                    .duration(300)
                    .onStop(new AnimationStopListener() {
                        @Override
                        public void onStop() {
                            // The end of each option's entry calls play(), which cancels any
                            // current pulse before starting the question audio.
                            play();
                        }
                    })
                    .start();
        }
    }

    private void initListener() {
        rlPlay.setOnClickListener(this);
    }

    // 图片和播放按钮缩放入场
    private void zoomIn() {
        // The image and play button grow together from 70% to full size in 300 ms, alongside the
        // option entry.
        ViewAnimator.animate(img, rlPlay)
                .scale(0.7f, 1f)
                .accelerate()
                .duration(300)
                .start();
    }

    private void updateSpeed() {
        // 更新整个Test得分
        test.setScore(attempts == 0 ? 100 : 0);
    }

    // 点击播放，或尝试
    private void play() {
        if(test == null)return;

        if(currentAnimator != null) { // 停止当前动画
            currentAnimator.cancel();
            currentAnimator = null;
        }

        // The question audio is urlPrefix + audio name + ".mp3"; SharedClipPlayer is a shared
        // instance, which onDetach stops.
        final String url = urlPrefix + test.getAudio() + ".mp3";
        // 播放问题音频
        SharedClipPlayer.getInstance().playFile(context, url, new SharedClipPlayer.PlaybackListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();

                imgPlay.setImageResource(R.drawable.anim_course_play);
                // The cast depends on anim_course_play being an animation-list drawable; the icon
                // animates until onFinished restores the static image.
                AnimationDrawable ad = (AnimationDrawable) imgPlay.getDrawable();
                ad.start();
            }

            @Override
            public void onFinished() {


                imgPlay.setImageResource(R.drawable.course_btn_play_n);
                // After a one-second pause, every finish flag is cleared, so playAnswer starts
                // again from the first option even when play() was a replay.
                llOption.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 重置所有选项的播放状态
                        for (int i=0;i<courseSimpleList.size();i++) {
                            courseSimpleList.get(i).setFinish(false);
                        }
                        playAnswer();
                    }
                }, 1000);
            }
        });
    }

    private void playExplain() {
        // 播放解释音频
        rlTotal.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isDestroy)return;
                String url = urlPrefix + test.getExplain_audio() + ".mp3";
                SharedClipPlayer.getInstance().playFile(context, url, new SharedClipPlayer.PlaybackListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                    }

                    @Override
                    public void onFinished() {

                        // The end of the explanation triggers the same slide-out as a second wrong
                        // answer, and that slide-out posts the completion event.
                        slideOutAllViews();
                    }
                });


            }
        }, 1000);
    }

    // 依次播放下一个尚未播放的选项音频
    private void playAnswer() {
        // Each call waits 500 ms, plays the first option not yet marked finished, and returns. Its
        // onFinished calls playAnswer again, so the options play one after another. The chain ends
        // when a call finds every option finished.
        llOption.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isDestroy)return;
                for (int i=0;i<courseSimpleList.size();i++) {
                    final CourseSimpleEntity item = courseSimpleList.get(i);
                    if(!item.isFinish()) {
                        // The option is marked before playback, so the next call moves on to the
                        // following option.
                        item.setFinish(true);
                        final String url = urlPrefix + item.getUrl() + ".mp3";

                        // The index links back to optionViews, since both lists share one order.
                        final int index = i;

                        SharedClipPlayer.getInstance().playFile(context, url, new SharedClipPlayer.PlaybackListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                player.start();

                                final View view = optionViews.get(index);
                                final TextView tv = view.findViewById(R.id.tv_back);

                                if(currentAnimator != null) { // 停止当前动画
                                    currentAnimator.cancel();
                                }
                                // 播放背景动画
                                currentAnimator = ViewAnimator.animate(tv)
                                        .scale(1f, 1.5f)
                                        .accelerate()
                                        .repeatCount(-1)
                                        .onStart(new AnimStartListener() {
                                            @Override
                                            public void onStart() {
                                                view.setClickable(false);
                                            }
                                        })
                                        .onStop(new AnimationStopListener() {
                                            @Override
                                            public void onStop() {
                                                view.setClickable(true);
                                                // The scale is reset to 1 in 100 ms, so a canceled
                                                // pulse does not leave the option enlarged.
                                                ViewAnimator.animate(tv)
                                                        .scale(1f, 1f)
                                                        .duration(100)
                                                        .start();
                                            }
                                        })
                                        .repeatMode(2)
                                        .duration(1000)
                                        .start();
                            }

                            @Override
                            public void onFinished() {
                                if(currentAnimator != null) { // 停止当前动画
                                    currentAnimator.cancel();
                                    currentAnimator = null;
                                }

                                // This runs the next option's audio after another 500 ms delay.
                                playAnswer();
                            }
                        });
                        return ;
                    }
                }

            }
        }, 500);
    }

    private void showWrong(final View view) {
        // Each option is disabled for its one-second animation and re-enabled when the animation
        // stops.
        CourseHelper.getInstance().playWrongSound(context);

        for (View v : optionViews) {
            final View item = v;
            final TextView tv = item.findViewById(R.id.tv_back);
            if(v == view) { // 错误结果
                // Keyframes shake the chosen option from 30 out to 0 in shrinking swings, while it
                // starts at half opacity and returns to full.
                ViewAnimator.animate(item)
                        .translationX(0, 30, -30, 30, -30, 20, -20, 10, -10, 5, -5, 0)
                        .alpha(0.5f, 1f, 1f, 1f, 1f)
                        .onStart(new AnimStartListener() {
                            @Override
                            public void onStart() {
                                item.setClickable(false);

                                tv.setBackgroundResource(R.drawable.corner_course_wrong_oval);
                            }
                        })
                        .onStop(new AnimationStopListener() {
                            @Override
                            public void onStop() {
                                item.setClickable(true);
                                tv.setBackgroundResource(R.drawable.corner_course_white_round);

                                onComplete(); // 满两遍则滑出，否则重新播放
                            }
                        })
                        .duration(1000)
                        .start();
            }else {
                // The other options dim to half opacity and back over the same second.
                ViewAnimator.animate(item)
                        .alpha(1f, 0.5f, 0.5f, 0.5f, 1f)
                        .onStart(new AnimStartListener() {
                            @Override
                            public void onStart() {
                                item.setClickable(false);
                            }
                        })
                        .onStop(new AnimationStopListener() {
                            @Override
                            public void onStop() {
                                item.setClickable(true);
                            }
                        })
                        .duration(1000)
                        .start();
            }
        }
    }

    private void showAnswer() {
        // The score is written first, from the number of wrong taps made before this one.
        updateSpeed();
        CourseHelper.getInstance().playRightSound(context);
        for (int i=0;i<optionViews.size();i++) {
            final float radio;
            View v = optionViews.get(i);
            v.setClickable(false);
            CourseSimpleEntity item = (CourseSimpleEntity)v.getTag();
            TextView tv = v.findViewById(R.id.tv_back);
            if(item.isRight()) {
                tv.setBackgroundResource(R.drawable.corner_course_correct_oval);
                // The right option shifts by radio in the second step: at position 0 it moves 90,
                // at position 2 it moves -90, and in the middle it stays put.
                switch (i) {
                    case 0:
                        radio = 90f;
                        break;
                    case 1:
                        radio = 0f;
                        break;
                    case 2:
                        radio = -90f;
                        break;
                    default:
                        radio = 0f;
                        break;
                }

                // The first 500 ms step scales from 1 to 1, which only adds a pause. The option
                // then shifts while the image moves down 40, and the end of that step starts
                // playExplain.
                ViewAnimator.animate(v)
                        .scale(1f, 1f)
                        .accelerate()
                        .duration(500)
                        .thenAnimate(v)
                        .dp()
                        .translationX(radio)
                        .andAnimate(img)
                        .translationY(40)
                        .accelerate()
                        .duration(500)
                        .onStop(new AnimationStopListener() {
                            @Override
                            public void onStop() {
                                playExplain();
                            }
                        })
                        .start();

                // The play button fades out, leaving only the explanation audio.
                ViewAnimator.animate(rlPlay)
                        .alpha(1f, 0f)
                        .accelerate()
                        .duration(500)
                        .start();
            }else {
                // Each wrong option fades out over one second.
                ViewAnimator.animate(v)
                        .alpha(1f, 0f)
                        .duration(1000)
                        .start();
            }
        }
    }
}
