/*
 * Runs one picture-and-audio multiple-choice question. It reads a test from the fragment
 * arguments, shows its image and shuffled answer options, and plays the question audio once the
 * options have faded in. A wrong pick shakes that option and counts toward a limit of two. A right
 * pick, or the second wrong one, scores the test, highlights and moves the correct option, then
 * plays an explanation clip and slides the card away. The detached flag is shared by the lifecycle
 * and the async callbacks, so a late timer does nothing and the completion event is posted once.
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
import unnamed.SharedClipPlayer;
import unnamed.CenterCropTransform;
import unnamed.CourseHelper;
import unnamed.EventBus;
import unnamed.LabelEntry;
import unnamed.RoundedCornersTransform;
import unnamed.ViewAnimator;

/**
 * Fields are bound by xUtils injection in onCreateView, and the fragment's own click handler
 * reacts only to the play button.
 */
@ContentView(R.layout.fragment_course_test_select_type200)
public class CourseTestSelectType200Fragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.rl_total)
    public RelativeLayout totalLayout;

    @ViewInject(R.id.img)
    public ImageView image;      // 顶部图片

    @ViewInject(R.id.flex)
    public FlexboxLayout optionsFlex;   // 选项容器（flex 布局）

    @ViewInject(R.id.rl_play)
    public RelativeLayout playLayout;   // 播放区容器

    @ViewInject(R.id.img_play)
    public ImageView playImage;         // 播放按钮

    @ViewInject(R.id.tv_position)
    public TextView positionText;       // tv_position：正确选项移动时的 Y 坐标参考点

    /**
     * Stays null when loadCourseData finds no entity in the arguments, which is why playAudio
     * checks it.
     */
    public TestBean test;
    /**
     * Holds the inflated option views in the same shuffled order as options; the entrance
     * animation uses their indexes to find the last one.
     */
    public List<View> optionViews=new ArrayList<>();
    /**
     * Set during a wrong-answer shake and from the start of the result animation; showResult never
     * clears it.
     */
    public boolean inputLocked;  // 防连点：动画期间不响应用户点击
    /**
     * Incremented only when a wrong-answer shake ends, so it counts wrong picks, and a value of 0
     * is what earns score 100.
     */
    public int finishedAnimations = 0;  // 答错次数
    // 课程选项列表（打乱顺序后）
    public List<CourseSimpleEntity> options = new ArrayList<>();

    /**
     * Joined directly with file names plus ".png" or ".mp3", and the image is loaded as a File, so
     * it acts as a local path prefix.
     */
    public String baseUrl;

    public Context context;
    /**
     * Also set once the completion event has been posted, not only on detach.
     */
    public boolean detached;  // 标记 Fragment 已分离或已发送完成事件，用于异步回调判断

    /**
     * 累计答错次数，答错两次后直接显示正确答案
     */
    public final void countAnimationDone() {
        finishedAnimations++;
        // First wrong pick gives 1 and nothing more; the second gives 2 and reveals the answer,
        // which then scores 0.
        if (finishedAnimations >= 2) {
            showResult();
        }
    }

    public final void slideOutCard() {
        // Slides the whole card 1200 px to the left over 400 ms; the completion event waits for
        // the animation to end.
        ViewAnimator.animate(totalLayout).translationX(0, -1200).decelerate().duration(400).onStop(new AnimationStopListener() {
            @Override
            public void onStop() {
                if (!detached) {
                    EventBus.getDefault().post(new LabelEntry(0));
                    // Setting the flag after posting keeps a second call from posting again.
                    detached = true;
                }
            }
        }).start();
    }

    public final void bindPlayClick() {
        playImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_play) {
            playAudio();
        }
    }

    public final void loadCourseData() {
        // Without this argument the method returns before building options, leaving an empty flex
        // and a play button that does nothing because test stays null.
        CourseTypeEntity entity = getArguments().getParcelable("Key_Entity");
        if (entity==null){
            return;
        }
        test = entity.getTest();
        baseUrl = entity.getBaseUrl();

        String url = baseUrl + test.getImage() + ".png";
        Glide.with(context)
                .load(new File(url))
                .placeholder(R.drawable.corner_course_type_1)
                .transform(new CenterCropTransform(), new RoundedCornersTransform(context, 4))
                .into(image);


        List<String> answerList = test.getAnswer();
        options.clear();
        // 遍历答案列表，将第0项标记为正确答案
        for (int i = 0; i < answerList.size(); i++) {
            CourseSimpleEntity info = new CourseSimpleEntity();
            info.setRight(i == 0);       // 答案列表中第一项为正确答案
            info.setUrl(answerList.get(i));
            options.add(info);
        }
        // 打乱选项顺序，让正确答案位置随机
        options = CourseHelper.shuffle(options);

        // Clearing first keeps a repeated load from stacking duplicate option views.
        optionsFlex.removeAllViews();
        optionViews.clear();
        for (int i = 0; i < options.size(); i++) {
            View view = View.inflate(context, R.layout.item_course_type_1, null);
            optionsFlex.addView(view);
            // The tag carries the entity; both the click handler and showResult read isRight from
            // it rather than from the index.
            view.setTag(options.get(i));

            TextView optionText = view.findViewById(R.id.tv_option);

            // The answer string is shown as the option's text even though it is stored through
            // setUrl.
            optionText.setText(options.get(i).getUrl());
            optionViews.add(view);
            // 为每个选项设置点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 防连点：动画期间忽略用户输入
                    if (inputLocked) {
                        return;
                    }
                    if (((CourseSimpleEntity) v.getTag()).isRight()) {
                        // 选对了：直接显示结果动画
                        showResult();
                    } else {
                        // 选错了：播放抖动动画
                        shakeWrongOption(v);
                    }
                }
            });

        }

        for (int i = 0; i < optionViews.size(); i++) {
            final View view = optionViews.get(i);
            final int index = i;
            // The alpha 0→0 step only acts as a stagger delay of i*50 ms; with four options the
            // last waits 150 ms, then fades for 300 ms, so audio starts about 450 ms in.
            ViewAnimator.animate(view).alpha(0, 0).duration(i * 50).thenAnimate(view).alpha(0.5f, 1).duration(300).onStop(new AnimationStopListener() {
                @Override
                public void onStop() {
                    // Only the last option's animation starts the question audio, so it plays
                    // once.
                    if (index == optionViews.size() - 1) {
                        replayAudio();
                    }
                }
            }).start();
        }
    }

    public final void updateScore() {
        // Runs at the start of showResult; one wrong pick followed by a right one gives 0.
        test.setScore(finishedAnimations == 0 ? 100 : 0);
    }

    /**
     * 答对后延迟 1 秒播放讲解音频，播放完毕后滑出卡片。
     */
    public final void playExplainAudio() {
        // Waits one second after the correct option settles before the explanation starts.
        totalLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips playback if the fragment was detached, or the card already finished,
                // during the delay.
                if (detached) {
                    return;
                }
                String  explainAudioUrl = baseUrl + test.getExplain_audio() + ".mp3";
                SharedClipPlayer.getInstance().playFile(context, explainAudioUrl, new SharedClipPlayer.PlaybackListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }

                    @Override
                    public void onFinished() {
                        // Sliding out only after the clip ends makes the completion event follow
                        // the explanation.
                        slideOutCard();
                    }
                });
            }
        }, 1000);
    }

    public final void animateIntro() {
        // Image and play area grow from 0.9 to full size while rising from 50 dp below,
        // decelerating over 300 ms.
        ViewAnimator.animate(image, playLayout).scale(0.9f, 1).dp().translationY(-50, 0).decelerate().duration(300).start();
    }
    /**
     * playAudio（播放题目音频）
     */
    public final void playAudio() {
        if (test == null) return;
        String url = baseUrl + test.getAudio() + ".mp3";
        SharedClipPlayer.getInstance().playFile(context, url, new SharedClipPlayer.PlaybackListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // The cast below depends on this drawable being an AnimationDrawable; onFinished
                // swaps the static icon back.
                playImage.setImageResource(R.drawable.anim_course_play);
                AnimationDrawable animationDrawable = (AnimationDrawable) playImage.getDrawable();
                animationDrawable.start();
            }

            @Override
            public void onFinished() {
                playImage.setImageResource(R.drawable.course_btn_play_n);
            }
        });
    }

    public final void replayAudio() {
        playAudio();
    }

    /**
     * 选择题答错时：播放提示音，选错的选项摇晃并变红，其余选项闪动。
     * 动画结束后触发 countAnimationDone() 累计答错次数。
     * @param target 选错的选项 View
     */
    public final void shakeWrongOption(View target) {
        // The wrong sound plays immediately, before any animation runs.
        CourseHelper.getInstance().playWrongSound(context);
        for (View view : optionViews) {
            if (view == target) {
                final RelativeLayout rlView = view.findViewById(com.zalravia.common.R.id.rl_back);
                // Horizontal offsets shrink from 30 px to 5 px, giving a damped shake over one
                // second.
                ViewAnimator.animate(view).translationX(0, 30, -30, 30, -30, 20, -20, 10, -10, 5, -5, 0).alpha(0.5f, 1, 1, 1, 1).onStart(new AnimStartListener() {
                    @Override
                    public void onStart() {
                        // Locking in onStart blocks further picks for the whole shake.
                        inputLocked = true;
                        rlView.setBackgroundResource(R.drawable.corner_course_type_1_wrong);
                    }
                }).onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        // Input is unlocked before countAnimationDone, so a second wrong pick
                        // hands over to showResult, which locks it again.
                        inputLocked = false;
                        rlView.setBackgroundResource(R.drawable.corner_course_type_1);
                        countAnimationDone();
                    }
                }).duration(1000).start();
            } else {
                // The other options dim to half and recover in the same second as the shake.
                ViewAnimator.animate(view).alpha(1, 0.5f, 0.5f, 0.5f, 1).duration(1000).start();
            }
        }
    }

    /**
     * showResult（选择题正确答案动画）
     * 动画流程：
     * 1. 所有错误选项和播放区淡出（alpha 1→0，1000ms）
     * 2. 正确选项高亮（背景变绿）+ 缩放到1.0（500ms）
     * 3. 正确选项移动到 positionText 位置，同时图片下移（400ms）
     * 4. 移动动画结束 → 播放讲解音频
     */
    public final void showResult() {
        // Scoring first uses the wrong-pick count as it stands when the answer is revealed.
        updateScore();
        CourseHelper.getInstance().playRightSound(context);
        for (int i = 0; i < optionViews.size(); i++) {
            final View view = optionViews.get(i);
            // Making every option unclickable stops further picks apart from the lock.
            view.setClickable(false);

            if (((CourseSimpleEntity) view.getTag()).isRight()) {
                int[] optionLoc = new int[2];
                view.getLocationOnScreen(optionLoc);
                final int viewY = optionLoc[1];

                int[] posLoc = new int[2];
                positionText.getLocationOnScreen(posLoc);
                // With the option at screen y=900 and positionText at y=400, the translation is
                // 400-900 = -500, so the option moves up 500 px.
                final int positionY = posLoc[1];

                final RelativeLayout rlView = view.findViewById(com.zalravia.common.R.id.rl_back);
                rlView.setBackgroundResource(R.drawable.corner_course_type_1_correct);

                // Scale-in runs first; then the move and the image's 40 dp drop run together for
                // 400 ms.
                ViewAnimator.animate(view).scale(0.5f, 1).decelerate().duration(500).thenAnimate(view).translationY(positionY - viewY).andAnimate(image).dp().translationY( 40f).decelerate().duration(400).onStart(new AnimStartListener() {
                    @Override
                    public void onStart() {
                        inputLocked = true;
                    }
                }).onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        // The explanation starts only after the move completes.
                        playExplainAudio();
                    }
                }).start();
            } else {
                // Wrong options fade out fully over one second.
                ViewAnimator.animate(view).alpha(1, 0).duration(1000).start();
            }
        }
        // The play area fades out with them, hiding further question playback.
        ViewAnimator.animate(playLayout).alpha(1, 0).duration(1000).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come first because loadCourseData and the later calls use the injected
        // views.
        View view = x.view().inject(this, inflater, container);
        // Context is set before loadCourseData, which passes it to Glide and inflation.
        context = getActivity();
        loadCourseData();
        bindPlayClick();
        animateIntro();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Marking detached stops the delayed explanation and the completion post from running
        // later.
        detached = true;
        // Stops whatever clip the shared player is playing so audio does not outlive the fragment.
        SharedClipPlayer.getInstance().stop();
    }
}
