/*
 * Runs one picture question. loadTest reads a CourseTypeEntity from the arguments, loads the
 * picture from a local file and builds one option view per answer string; the first answer is the
 * right one before the list is shuffled. The options fade in one after another, and a second after
 * the last one finishes, the question audio plays. A right tap, or a second wrong one, calls
 * showResult. It sets the score, moves the right option to positionView, plays the explanation
 * audio and then slides the layout out, posting a LabelEntry. The shared detached flag ends this
 * chain of delayed tasks and listeners.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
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
import unnamed.EventBus;
import unnamed.ViewAnimator;

/**
 * 描述: 看图选择正确的选项
 */
@ContentView(R.layout.fragment_course_test_select_type203)
public class CourseTestSelectType203Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set from getActivity in onCreateView before loadTest runs, because inflation, the Glide
     * corner transform and every sound call use it.
     */
    public Context context;

    //题目数据
    public TestBean test;

    //资源文件路径前缀
    public String baseUrl;

    //图片
    @ViewInject(R.id.img)
    public ImageView image;

    /**
     * 外层RelativeLayout
     */
    @ViewInject(R.id.rl_total)
    public RelativeLayout totalLayout;

    /**
     * 流布局
     */
    @ViewInject(R.id.flex)
    public FlexboxLayout flexLayout;

    @ViewInject(R.id.tv_text)
    public TextView textView;

    /**
     * 正确选项移动的目标位置
     */
    @ViewInject(R.id.tv_position)
    public TextView positionView;

    /**
     * Holds the option views in the shuffled order of options, so index i in both lists is the
     * same answer; each view's tag holds its entity.
     */
    public List<View> optionViews = new ArrayList<>();

    //答错次数
    public int finishedCount = 0;

    //是否有动画正在执行
    public boolean shaking = false;

    //选项集合
    public List<CourseSimpleEntity> options = new ArrayList<>();

    //Fragment是否已经销毁或已发送结束事件，用来结束动画逻辑
    public boolean detached = false;

    /**
     * Posted by scheduleAudio with a one-second delay, so it checks detached first in case the
     * fragment was left in the meantime.
     */
    public Runnable playAudioTask = new Runnable() {
        @Override
        public void run() {
            if (detached) {
                return;
            }
            // The question audio is a local file path: baseUrl, then the audio name, then ".mp3".
            String url = baseUrl + test.getAudio() + ".mp3";
            SharedClipPlayer.getInstance().playFile(context, url, new SharedClipPlayer.PlaybackListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }

                // Nothing follows the question audio; the flow waits for a tap.
                @Override
                public void onFinished() {

                }
            });
        }
    };

    /**
     * 答错计数，满两次后显示结果
     */
    public final void onItemFinished() {
        // Called from the wrong-answer shake's stop listener: the first wrong tap gives 1 and
        // nothing more, the second gives 2 and reveals the answer.
        finishedCount++;
        if (finishedCount >= 2) {
            //显示正确答案
            showResult();
        }
    }

    /**
     * 划出界面
     */
    public final void slideOutTotal() {
        // Moves the whole layout 1200 px to the left over 400 ms.
        ViewAnimator.animate(totalLayout)
                .translationX(0, -1200)
                .decelerate()
                .setDuration(400)
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        // The flag makes the LabelEntry(0) event post only once and also cancels
                        // any delayed audio still pending.
                        if (!detached) {
                            EventBus.getInstance().post(new LabelEntry(0));
                            detached = true;
                        }
                    }
                })
                .start();
    }

    /**
     * 加载数据并填充界面
     */
    public final void loadTest() {
        // Needs non-null arguments; a missing entity returns early, leaving an empty layout with
        // no option views and no audio scheduled.
        CourseTypeEntity entity = getArguments().getParcelable("Key_Entity");
        if (entity == null) {
            return;
        }
        test = entity.getTest();
        baseUrl = entity.getBaseUrl();
        // The picture, like the audio, is read from disk: baseUrl + image name + ".png",
        // centre-cropped and then rounded.
        String url = baseUrl + test.getImage() + ".png";
        Glide.with(this).load(new File(url))
                .placeholder(R.drawable.corner_course_type_1)
                .transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5))
                .into(image);
        textView.setText(test.getQuestion());
        options.clear();
        List<String> answer = test.getAnswer();
        for (int i = 0; i < answer.size(); i++) {
            CourseSimpleEntity data = new CourseSimpleEntity();
            // Only the answer at index 0 is marked right, so correctness rides on the entity in
            // each view's tag, not on the shown text.
            data.setRight(i == 0);
            data.setUrl(answer.get(i));
            options.add(data);
        }
        // options is replaced by the returned list, and every view below is built from that new
        // order.
        options = CourseHelper.shuffle(options);
        // Clearing both the flex layout and optionViews keeps a second call from stacking
        // duplicate options.
        flexLayout.removeAllViews();
        optionViews.clear();
        for (int i = 0; i < options.size(); i++) {
            View view = View.inflate(context, R.layout.item_course_type_1, null);
            flexLayout.addView(view);
            view.setTag(options.get(i));
            TextView textView = view.findViewById(R.id.tv_option);
            textView.setText(options.get(i).getUrl());
            optionViews.add(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while a wrong-answer shake is running.
                    if (shaking) {
                        return;
                    }
                    boolean isRight = ((CourseSimpleEntity) (v.getTag())).isRight();
                    if (isRight) {
                        showResult();
                    } else {
                        onWrongAnswer(v);
                    }
                }
            });
        }
        //执行动画
        for (int i = 0; i < optionViews.size(); i++) {
            final int index = i;
            final View view = optionViews.get(i);
            // The first step holds the option at alpha 0 for i * 50 ms as a stagger: option 0
            // starts at once, option 3 after 150 ms, and each then fades from 0.5 to 1 in 300 ms.
            ViewAnimator.animate(view)
                    .alpha(0, 0)
                    .duration(i * 50)
                    .thenAnimate(view)
                    .alpha(0.5f, 1f)
                    .duration(300)
                    .onStop(new AnimationStopListener() {
                        @Override
                        public void onStop() {
                            // All fades last the same time, so the last option, with the longest
                            // delay, finishes last; with n = 4 that is at 450 ms, and only then is
                            // the audio scheduled.
                            if (index == optionViews.size() - 1) {
                                scheduleAudio();
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * 更新成绩
     */
    public final void updateScore() {
        // The score is 100 only when no wrong answer was counted. Every other case writes 0. After
        // two wrong answers, finishedCount is 2, so the score is 0.
        test.setScore(finishedCount == 0 ? 100 : 0);
    }

    /**
     * 播放解释音效
     */
    public final void playExplainAudio() {
        // Waits one second after the right option has moved before the explanation, and skips it
        // if the fragment was detached in between.
        totalLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (detached) {
                    return;
                }
                String url = baseUrl + test.getExplain_audio() + ".mp3" ;
                SharedClipPlayer.getInstance().playFile(context, url, new SharedClipPlayer.PlaybackListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }

                    @Override
                    public void onFinished() {
                        // The slide-out, and with it the end event, happens only after the
                        // explanation audio finishes.
                        slideOutTotal();
                    }
                });
            }
        }, 1000);
    }

    /**
     * 出场动画
     */
    public final void animateIn() {
        // Only the picture and question text get this entrance; the options have their own fade-in
        // in loadTest.
        ViewAnimator.animate(image, textView)
                .scale(0.9f, 1)
                .accelerate()
                .translationY(-50, 0)
                .decelerate()
                .setDuration(300)
                .start();
    }

    /**
     * 延迟播放题目音频
     */
    public final void scheduleAudio() {
        // Uses the stored playAudioTask, so the posted task is the same Runnable object each time.
        totalLayout.postDelayed(playAudioTask, 1000);
    }

    /**
     * 选择错误的时候执行动画
     *
     * @param clickedView 被点击的选项
     */
    public final void onWrongAnswer(final View clickedView) {
        CourseHelper.getInstance().playWrongSound(context);
        for (final View view : optionViews) {
            if (view == clickedView) {
                // The background layer inside the option view takes the wrong, normal or correct
                // drawable.
                final RelativeLayout backLayout = view.findViewById(com.zalravia.common.R.id.rl_back);
                // The offsets swing from ±30 down to ±5 and end at 0, so the view returns to its
                // place after one second.
                ViewAnimator.animate(view)
                        .translationX(0, 30, -30, 30, -30, 20, -20, 10, -10, 5, -5, 0)
                        .alpha(0.5f, 1f, 1f, 1f, 1f)
                        .onStart(new AnimStartListener() {
                            @Override
                            public void onStart() {
                                // Raised when the shake starts and cleared when it stops, locking
                                // other taps for that second.
                                shaking = true;
                                backLayout.setBackgroundResource(R.drawable.corner_course_type_1_wrong);
                            }
                        })
                        .onStop(new AnimationStopListener() {
                            @Override
                            public void onStop() {
                                shaking = false;
                                backLayout.setBackgroundResource(R.drawable.corner_course_type_1);
                                // Counting happens only after the shake ends, so a second wrong
                                // answer reveals the result once its shake has finished.
                                onItemFinished();
                            }
                        })
                        .duration(1000)
                        .start();
            } else {
                // Other options dim to 0.5 and come back to full over 1.5 s, in parallel with the
                // shake.
                ViewAnimator.animate(view)
                        .alpha(1f, 0.5f, 0.5f, 0.5f, 1f)
                        .duration(1500)
                        .start();
            }
        }
    }

    /**
     * 显示结果
     */
    public final void showResult() {
        //更新成绩
        updateScore();
        // The right sound plays even when the result follows two wrong taps.
        CourseHelper.getInstance().playRightSound(context);
        for (int i = 0; i < optionViews.size(); i++) {
            final View view = optionViews.get(i);
            //设置不可点击
            view.setClickable(false);
            boolean isRight = ((CourseSimpleEntity) (optionViews.get(i).getTag())).isRight();
            if (isRight) {
                // The right option moves by the vertical screen distance to positionView: if the
                // option's top is at 900 and positionView's top is at 400, it shifts by -400 px,
                // upward.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int top = location[1];
                int[] container = new int[2];
                positionView.getLocationOnScreen(container);
                int parentTop = container[1];
                RelativeLayout backLayout = view.findViewById(com.zalravia.common.R.id.rl_back);
                backLayout.setBackgroundResource(R.drawable.corner_course_type_1_correct);
                //放大后移动到提示文字的位置
                ViewAnimator.animate(view)
                        .scale(0.5f, 1)
                        .decelerate()
                        .setDuration(500)
                        .thenAnimate(view)
                        .translationY(parentTop - top)
                        .andAnimate(image)
                        .accelerate()
                        .translationY(0f)
                        .decelerate()
                        .setDuration(400)
                        .onStop(new AnimationStopListener() {
                            // The explanation audio is started from the end of the move, so it
                            // follows the animation rather than the tap.
                            @Override
                            public void onStop() {
                                //播放解释音频
                                playExplainAudio();
                            }
                        })
                        .start();
            } else {
                //其他的选项消失
                ViewAnimator.animate(view)
                        .alpha(1F, 0F)
                        .duration(1000)
                        .start();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The xUtils injection fills the @ViewInject fields, so it must run before loadTest
        // touches any view.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();
        //加载数据并填充界面
        loadTest();
        //出场动画
        animateIn();
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Setting the flag here cancels the pending question or explanation audio, and stops a
        // later slide-out from posting the LabelEntry event.
        detached = true;
        //停止音频播放
        SharedClipPlayer.getInstance().stop();
    }
}
