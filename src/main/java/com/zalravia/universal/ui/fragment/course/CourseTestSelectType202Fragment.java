/*
 * Runs one picture quiz card. It reads a test entry from the fragment arguments, shows its image
 * and question, and lays out the answers as shuffled tappable cards, where the first answer in the
 * source list is the right one. A wrong tap plays a sound, shakes the card and counts a miss. A
 * right tap, or the second finished miss, calls showResults, which scores the test, lifts the
 * right card and shrinks the others. After that, an explanation clip plays and the whole card
 * slides left and posts a LabelEntry event, with the detached flag guarding both steps once the
 * fragment has gone.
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
import unnamed.SharedClipPlayer;
import unnamed.CenterCropTransform;
import unnamed.CourseHelper;
import unnamed.EventBus;
import unnamed.LabelEntry;
import unnamed.RoundedCornersTransform;
import unnamed.ViewAnimator;

/**
 * 【课堂】：
 * 测试题型：根据图片和题目，从选项中选出正确答案
 */
@ContentView(R.layout.fragment_course_test_select_type203)
public class CourseTestSelectType202Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds one inflated option card per answer, added in shuffled order.
     */
    @ViewInject(R.id.flex)
    public FlexboxLayout flexLayout;

    @ViewInject(R.id.tv_text)
    public TextView questionText;

    /**
     * Read only for its on-screen Y, which is the height the correct card is moved to.
     */
    @ViewInject(R.id.tv_position)
    public TextView positionText;

    @ViewInject(R.id.img)
    public ImageView imageView;

    /**
     * Root of the card; it is slid off screen at the end and also schedules the delayed
     * explanation audio.
     */
    @ViewInject(R.id.rl_total)
    public RelativeLayout totalLayout;

    /**
     * Set in bindData and stays null if the arguments carry no entity; updateScore writes the
     * result into it.
     */
    public TestBean testBean;
    public String baseUrl;

    public Context context;
    /**
     * Kept in the same order as options, so each view's tag is the option it shows.
     */
    public List<View> optionViews = new ArrayList<>();
    /**
     * Counts wrong taps whose shake has finished, not taps, since taps are ignored while a shake
     * runs.
     */
    public int animationCount = 0;
    public boolean answered = false;
    /**
     * Set by onDetach or once the finish event has been posted; later callbacks check it before
     * acting.
     */
    public boolean detached = false;
    public List<CourseSimpleEntity> options = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils injects the annotated views here, so bindData must run after this line.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();
        bindData();
        // Runs even when bindData returned early for a missing entity.
        animateImageIn();
        return view;
    }

    public final void bindData() {
        // Without this entity nothing is bound and no option cards are created.
        CourseTypeEntity courseTypeEntity = getArguments().getParcelable("Key_Entity");
        if (courseTypeEntity == null) {
            return;
        }
        testBean = courseTypeEntity.getTest();
        baseUrl = courseTypeEntity.getBaseUrl();

        // The image is read from a local file built as base path plus name plus ".png".
        String path = baseUrl + testBean.getImage() + ".png";
        Glide.with(this)
                .asDrawable()
                .load(new File(path))
                .placeholder(R.drawable.corner_course_type_1)
                .transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5))
                .into(imageView);

        questionText.setText(testBean.getQuestion());

        options.clear();
        List<String> answerStrings = testBean.getAnswer();
        for (int i = 0; i < answerStrings.size(); i++) {
            CourseSimpleEntity option = new CourseSimpleEntity();
            // Only the answer at index 0 is right; the flag travels with the entity, so the
            // shuffle below does not lose it.
            option.setRight(i == 0);
            option.setUrl(answerStrings.get(i));
            options.add(option);
        }

        // The list is replaced by the shuffled result, and the views and tags below follow this
        // new order.
        options = CourseHelper.shuffle(options);
        flexLayout.removeAllViews();
        optionViews.clear();
        for (int i = 0; i < options.size(); i++) {
            View view = View.inflate(context, R.layout.item_course_type_1,null);
            flexLayout.addView(view);
            // The tag is how the click handler and showResults find out which card is the right
            // one.
            view.setTag(options.get(i));
            TextView textView = view.findViewById(R.id.tv_option);
            textView.setText(options.get(i).getUrl());
            optionViews.add(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This flag is true from a wrong tap until its shake has ended, so taps are
                    // ignored until it ends.
                    if (answered) return;
                    // The tag is set before the listener, so it is never missing here.
                    CourseSimpleEntity item = (CourseSimpleEntity) v.getTag();
                    if (item.isRight()) { // 如果是正确答案
                        showResults();
                    } else {
                        shakeWrongOption(v);
                    }
                }
            });
        }

        // 依次让选项缩放出现
        for (int i = 0; i < optionViews.size(); i++) {
            View view = optionViews.get(i);
            int index = i;
            // Each card first collapses to zero, then grows from half to full size. The collapse
            // is delayed 50 ms per index, so with four cards the collapses start at 0, 50, 100 and
            // 150 ms.
            ViewAnimator.animate(view)
                    .scale(0f, 0f)
                    .startDelay(i*50)
                    .thenAnimate(view)
                    .scale(.5f, 1f)
                    .startDelay(300)
                    .onStop(new AnimationStopListener() {
                        @Override
                        public void onStop() {
                            // Only the last card's callback counts, as it has the largest delay.
                            if (index == (optionViews.size() - 1)) {
                                onAnswerEnd();
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * 动画播放结束
     */
    public final void onAnswerEnd() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Marks the fragment gone so that a pending explanation post or slide-out does nothing,
        // and stops any clip on the shared player.
        detached = true;
        SharedClipPlayer.getInstance().stop();
    }

    @Override
    public void onClick(View v) {

    }

    // 点击错误答案时的抖动
    public final void shakeWrongOption(View view) {
        CourseHelper.getInstance().playWrongSound(context);
        // Set before the animation starts, because its start is delayed by 1000 ms and taps in
        // that gap must also be ignored.
        answered = true;
        for (View item : optionViews) {
            if (item == view) {
                RelativeLayout rlBack = item.findViewById(com.zalravia.common.R.id.rl_back);
                // Only the tapped card shakes and shows the wrong background. Its stop callback
                // clears the flag, restores the background and counts the miss.
                ViewAnimator.animate(item)
                        .translationX(0, 30, -30, 30, -30, 20, -20, 10, -10, 5, -5, 0)
                        .scale(.5f, 1f, 1f, 1f, 1f)
                        .onStart(new AnimStartListener() {
                            @Override
                            public void onStart() {
                                answered = true;
                                rlBack.setBackgroundResource(R.drawable.corner_course_type_1_wrong);
                            }
                        })
                        .onStop(new AnimationStopListener() {
                            @Override
                            public void onStop() {
                                answered = false;
                                rlBack.setBackgroundResource(R.drawable.corner_course_type_1);
                                onAnimationDone();
                            }
                        })
                        .startDelay(1000)
                        .start();
            }else {
                // The other cards dip to half size and back, starting after the shake has begun.
                ViewAnimator.animate(item)
                        .scale(1f, .5f, .5f, .5f, 1f)
                        .startDelay(1500)
                        .start();
            }
        }
    }

    // 答错两次后直接显示正确答案
    public final void onAnimationDone() {
        animationCount ++ ;
        // Example: the first finished shake gives 1, the second gives 2 and reveals the answer.
        if (animationCount >= 2) {
            showResults();
        }
    }

    // 显示正确答案
    public final void showResults() {
        // Scored before anything else, from the miss count at this moment; when reached through
        // onAnimationDone, that count is at least 2, so the score is 0.
        updateScore();
        CourseHelper.getInstance().playRightSound(context);
        for (View item : optionViews) {
            // Disables every card, so once the answer is shown no tap can trigger a shake or
            // showResults again.
            item.setClickable(false);
            if (((CourseSimpleEntity) item.getTag()).isRight()) {
                int[] viewLocation = new int[2];
                item.getLocationOnScreen(viewLocation);
                int viewY = viewLocation[1];
                int[] parentLocation = new int[2];
                // Screen coordinates are used for both views, so the difference is a direct
                // offset. Example: card at y=900, position text at y=300 gives translationY of
                // -600, moving the card up 600 px.
                positionText.getLocationOnScreen(parentLocation);
                int parentY = parentLocation[1];
                RelativeLayout rlBack = item.findViewById(com.zalravia.common.R.id.rl_back);
                rlBack.setBackgroundResource(R.drawable.corner_course_type_1_correct);
                // The right card fades up and moves to the position text while the image returns
                // to Y 0. The explanation audio starts only when this chain stops.
                ViewAnimator.animate(item)
                        .alpha(.5f, 1f)
                        .accelerate()
                        .duration(500)
                        .andAnimate(item)
                        .translationY(parentY - viewY)
                        .andAnimate(imageView)
                        .decelerate()
                        .translationY(0)
                        .accelerate()
                        .duration(400)
                        .onStop(new AnimationStopListener() {
                            @Override
                            public void onStop() {
                                playExplainAudio();
                            }
                        })
                        .start();
            } else {
                // Wrong cards shrink to nothing after a second.
                ViewAnimator.animate(item)
                        .scale(1f, 0)
                        .startDelay(1000)
                        .start();
            }
        }
    }

    // 成绩：未答错过时给100分，否则为0分
    public final void updateScore() {
        // Example: a first correct tap gives 100; any earlier miss gives 0.
        int newScore = animationCount == 0 ? 100 : 0;
        // Writes into the shared TestBean, which is the object taken from the arguments.
        testBean.setScore(newScore);
    }

    public final void playExplainAudio() {
        // Waits one second after the reveal. The detach check runs inside the delayed task,
        // because the fragment may leave during the wait.
        totalLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (detached) {
                    return;
                }
                // The clip path follows the image path pattern, with ".mp3" in place of ".png".
                String audioUrl = baseUrl + testBean.getExplain_audio() + ".mp3";
                SharedClipPlayer.getInstance().playFile(context, audioUrl, new SharedClipPlayer.PlaybackListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }

                    @Override
                    public void onFinished() {
                        // The card leaves only after the clip reports it has finished.
                        slideOutCard();
                    }
                });
            }
        }, 1000);
    }

    public final void slideOutCard() {
        // Moves the root 1200 px left over 400 ms.
        ViewAnimator.animate(totalLayout)
                .translationX(0, -1200)
                .accelerate()
                .duration(400)
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        // Posts the event at most once; setting detached also blocks any later
                        // explanation playback.
                        if (!detached) {
                            EventBus.getDefault().post(new LabelEntry(0));
                            detached = true;
                        }
                    }
                })
                .start();
    }

    public final void animateImageIn() {
        // Entry effect for the picture: it fades from 0.9 and drops 50 px into place over 300 ms.
        ViewAnimator.animate(imageView)
                .alpha(.9f, 1f)
                .decelerate()
                .translationY(-50, 0)
                .accelerate()
                .duration(300)
                .start();
    }
}
