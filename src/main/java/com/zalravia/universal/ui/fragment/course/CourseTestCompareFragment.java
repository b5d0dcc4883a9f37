/*
 * Runs a matching exercise in which each English word from the test gets a slot and the Chinese
 * answers appear as shuffled tappable options. onCreateView reads the arguments, then builds the
 * slots and then the options. Tapping an option animates it into the first empty slot, or back
 * home if it is already placed, and every finished placement calls checkAnswers. Once all slots
 * are filled and settled, wrong options shake and return, and from the second failed round the
 * right options are placed automatically. A fully right round locks taps, sets the score and plays
 * the explanation audio, then fades out and posts a LabelEntry event.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zalravia.library_model.renrabex_entity.CourseSelectPositionEntity;
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.library_model.renrabex_entity.SimplePositionEntity;
import com.zalravia.library_model.renrabex_entity.TestBean;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.AnimStartListener;
import unnamed.AnimationStopListener;
import unnamed.SharedClipPlayer;
import unnamed.CourseHelper;
import unnamed.EventBus;
import unnamed.LabelEntry;
import unnamed.ViewAnimator;

/**
 * 中英对照选择测试
 */
@ContentView(R.layout.fragment_course_compare)
public class CourseTestCompareFragment extends BaseFragment implements View.OnClickListener{
    public TestBean test;
    public String baseUrl;
    // 判断是否退出
    public boolean detached = false;
    /**
     * One entry per English word, in the order of test.getEn(). Index i matches flexMain child i,
     * and str_now holds the option text placed there, or is empty when the slot is free.
     */
    public List<CourseSelectPositionEntity> entities = new ArrayList<>();
    /**
     * Chinese answers after shuffling. Index j matches optionFlex child j and bottomFlex child j,
     * so a text lookup here gives the option view to act on.
     */
    public List<String> options = new ArrayList<>();
    /**
     * Counts failed full rounds, not single taps; checkAnswers raises it once per round that has
     * any error.
     */
    public int wrongCount = 0;
    // 判断是否答对
    public boolean finished = false;
    /**
     * Context from getActivity, used for inflating item views and for playing sounds and audio.
     */
    public Context activity;
    @ViewInject(R.id.flex_main)
    public FlexboxLayout flexMain;
    @ViewInject(R.id.rl_total)
    public RelativeLayout totalLayout;
    @ViewInject(R.id.flex)
    public FlexboxLayout optionFlex;
    /**
     * Holds one placeholder per option, in the same order as optionFlex; moveOption reads its
     * screen position as the home point an option returns to.
     */
    @ViewInject(R.id.flex_bottom)
    public FlexboxLayout bottomFlex;

    /**
     * Does nothing; option taps are handled by the listeners set in buildOptions.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Reads the CourseTypeEntity stored under "Key_Entity". When it is missing, test and baseUrl
     * stay null, and the build steps that follow in onCreateView read test.
     */
    public final void loadArguments() {
        CourseTypeEntity courseTypeEntity = getArguments().getParcelable("Key_Entity");
        if (courseTypeEntity == null) {
            return;
        }
        test = courseTypeEntity.getTest();
        baseUrl = courseTypeEntity.getBaseUrl();
    }

    public final void buildSelectSlots() {
        // Clearing first keeps slot indices starting at 0, because each position is set to
        // entities.size() at insertion, so entity i has position i.
        entities.clear();
        List<String> en = test.getEn();
        List<String> cn = test.getCn();
        // 结构化数据
        for (int i = 0; i < en.size(); i++) {
            String content = en.get(i);
            CourseSelectPositionEntity entity = new CourseSelectPositionEntity();
            entity.setStr(content);
            // cn.get(i) pairs each English word with the Chinese answer at the same index, so cn
            // needs at least as many items as en.
            entity.setStr_right(cn.get(i));
            entity.setStr_now("");
            entity.setPosition(entities.size());
            entities.add(entity);
        }
        flexMain.removeAllViews();
        for (int i = 0, len = entities.size(); i < len; i++) {
            CourseSelectPositionEntity entity = entities.get(i);
            View itemView = View.inflate(activity, R.layout.course_tv_select_compare, null);
            ((TextView) itemView.findViewById(R.id.tv_content)).setText(entity.getStr());
            flexMain.addView(itemView);
            itemView.setVisibility(View.INVISIBLE);
            // Slots appear 10 ms apart, e.g. the fourth at 30 ms, each fading in while sliding 200
            // px in from the right.
            optionFlex.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemView.setVisibility(View.VISIBLE);
                    ViewAnimator.animate(itemView).alpha(0.5f, 1.0f).translationX(200, 0).duration(500).start();
                }
            }, i * 10);

        }
    }

    public final void updateScore() {
        // Sets 100 only when there was no wrong attempt; any wrong attempt gives 0.
        test.setScore(wrongCount == 0 ? 100 : 0);
    }
    public final void buildOptions() {
        // All three are reset together because option index j must match the same child in
        // optionFlex and bottomFlex and the same entry in options.
        optionFlex.removeAllViews();
        bottomFlex.removeAllViews();
        options.clear();
        // 选项数据队列 （用于打乱答案位置）
        for (String str_cn : test.getCn()) {
            this.options.add(str_cn);
        }
        // Shuffling only changes the display order; each slot's right answer stays in its entity's
        // str_right, and all matching is done by text.
        this.options = CourseHelper.shuffle(this.options);

        for (int i = 0, len = options.size(); i < len; i++) {
            final View itemView = View.inflate(activity, R.layout.course_tv_option_compare, null);
            final SimplePositionEntity tag = new SimplePositionEntity();
            tag.setPosition_self(i);
            tag.setStr(options.get(i));
            // A position_trans of -1 marks an option sitting at home; a slot index here means it
            // is placed in that slot.
            tag.setPosition_trans(-1);
            itemView.setTag(tag);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once a round is fully right, further taps are ignored.
                    if (finished) {
                        return;
                    }
                    SimplePositionEntity tag = (SimplePositionEntity) v.getTag();
                    if (tag.getPosition_trans() == -1) {
                        moveOption(v, 1);
                    } else {
                        moveOption(v, 0);
                    }
                }
            });
            ((TextView) itemView.findViewById(R.id.tv_content)).setText(options.get(i));
            optionFlex.addView(itemView);
            itemView.setVisibility(View.INVISIBLE);
            // Options fade in 50 ms apart, so with 6 options the last starts at 250 ms.
            optionFlex.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemView.setVisibility(View.VISIBLE);
                    ViewAnimator.animate(itemView).alpha(0.5f, 1.0f).duration(500).start();
                }
            }, i * 50);

            // 填充记录答案的bottomFlex
            View bottomView = View.inflate(activity, R.layout.course_tv_option_bottom_compare, null);
            ((TextView) bottomView.findViewById(R.id.tv)).setText(options.get(i));
            // The placeholder carries the same text at the same index and is the return target in
            // moveOption case 0.
            bottomFlex.addView(bottomView);
        }
    }

    /**
     * Waits one second, then plays baseUrl + explain_audio + ".mp3", starting playback once it is
     * prepared and fading the page out when it ends. The detached check skips playback if the
     * fragment has left in the meantime.
     */
    public final void playExplainAudio() {
        totalLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (detached) {
                    return;
                }
                String audioUrl = baseUrl + test.getExplain_audio() + ".mp3";
                SharedClipPlayer.getInstance().playFile(activity, audioUrl, new SharedClipPlayer.PlaybackListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }

                    @Override
                    public void onFinished() {
                        fadeOutAndExit();
                    }
                });
            }
        }, 1000);
    }

    /**
     * 答案错误，晃动提示
     */
    public final void showWrongFeedback(final View itemView) {
        // Shows the wrong background, then shakes the option sideways for one second with
        // shrinking swings. Clicks are blocked while it shakes. At the end the normal background
        // is restored and the option is sent home with moveOption(…, 0), which also frees its
        // slot.
        final RelativeLayout rl_back = (RelativeLayout) itemView.findViewById(com.zalravia.common.R.id.rl_back);
        rl_back.setBackgroundResource(R.drawable.corner_course_type_1_wrong);
        ViewAnimator.animate(itemView).
                translationX(0, 30, -30, 30, -30, 20, -20, 10, -10, 5, -5, 1f, 0).
                duration(1000).onStart(new AnimStartListener() {
            @Override
            public void onStart() {
                itemView.setClickable(false);
            }
        }).onStop(new AnimationStopListener() {
            @Override
            public void onStop() {
                itemView.setClickable(true);
                rl_back.setBackgroundResource(R.drawable.corner_course_type_1);
                moveOption(itemView, 0);
            }
        }).start();
    }

    /**
     * @param loop     动画结束后是否恢复背景并回归位置
     */
    public final void showCorrectFeedback(final View itemView, final boolean loop) {
        // scale(1f, 1f) leaves the size unchanged, so this is a one-second hold on the correct
        // background. With loop true, which checkAnswers passes when some slot in the round is
        // wrong, the option is then reset and sent home like a wrong one; otherwise it stays in
        // its slot.
        final RelativeLayout rl_back = (RelativeLayout) itemView.findViewById(com.zalravia.common.R.id.rl_back);
        rl_back.setBackgroundResource(R.drawable.corner_course_type_1_correct);
        ViewAnimator.animate(itemView).scale(1f, 1f).duration(1000).onStart(new AnimStartListener() {
            @Override
            public void onStart() {
                itemView.setClickable(false);
            }
        }).onStop(new AnimationStopListener() {
            @Override
            public void onStop() {
                itemView.setClickable(true);
                if (loop) {
                    rl_back.setBackgroundResource(R.drawable.corner_course_type_1);
                    moveOption(itemView, 0);
                }
            }
        }).start();
    }

    /**
     * @param type 0、回归位置 1、移动
     */
    public final void moveOption(final View itemView, int type) {
        // Case 0 sends a placed option home, and case 1 places an option in the first empty slot;
        // any other value does nothing.
        switch (type) {
            case 0: {
                final SimplePositionEntity tag = (SimplePositionEntity) itemView.getTag();
                if (tag == null) {
                    return;
                }
                // The start offset is the option's current screen point minus its bottomFlex
                // placeholder's point, animated to zero translation. E.g. an option now at (300,
                // 800) with its placeholder at (100, 1200) starts at offset (200, -400) and ends
                // at its own layout place.
                final int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                final int position_x = location[0];
                final int position_y = location[1];
                final int position_self = tag.getPosition_self();
                View bottomView = bottomFlex.getFlexItemAt(position_self);
                bottomView.getLocationOnScreen(location);
                final int position_x_trans = location[0];
                final int position_y_trans = location[1];
                final int positionTrans = tag.getPosition_trans();
                // The slot is freed and its English text restored before the animation, so a check
                // or a new placement sees it as empty at once.
                tag.setPosition_trans(-1);
                CourseSelectPositionEntity selEntity = entities.get(positionTrans);
                selEntity.setStr_now("");
                final TextView textView = (TextView) flexMain.getFlexItemAt(positionTrans).findViewById(R.id.tv_content);
                textView.setText(entities.get(positionTrans).getStr());
                ViewAnimator.animate(itemView).translationX(position_x - position_x_trans, 0).
                        translationY(position_y - position_y_trans, 0).duration(500).
                        onStart(new AnimStartListener() {
                            @Override
                            public void onStart() {
                                // Marking the slot as unfinished during the trip keeps
                                // checkAnswers from judging while a view is still moving.
                                optionFlex.getFlexItemAt(position_self).setClickable(false);
                                entities.get(positionTrans).setAnimFinish(false);
                            }
                        }).onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        optionFlex.getFlexItemAt(position_self).setClickable(true);
                        entities.get(positionTrans).setAnimFinish(true);
                    }
                }).
                        start();
            }
            break;
            case 1: {
                SimplePositionEntity tag = (SimplePositionEntity) itemView.getTag();
                if (tag == null) {
                    return;
                }
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                final int position_x = location[0];
                final int position_y = location[1];
                CourseSelectPositionEntity selEntity = null;
                // Slots are scanned from index 0, so the option lands in the lowest free slot. If
                // no slot is free, nothing moves and the tag keeps -1.
                for (int i = 0, len = entities.size(); i < len; i++) {
                    selEntity = entities.get(i);
                    if (TextUtils.isEmpty(selEntity.getStr_now())) {
                        // 该位置空闲
                        View flexChildAt = flexMain.getFlexItemAt(i);
                        selEntity.setStr_now(tag.getStr());
                        ((TextView)flexChildAt.findViewById(R.id.tv_content)).setText(tag.getStr());
                        flexChildAt.getLocationOnScreen(location);
                        final int position_x_trans = location[0];
                        final int position_y_trans = location[1];
                        tag.setPosition_trans(i);
                        final int pos = i;
                        // Translation runs from 0 to the slot's point minus the option's point,
                        // e.g. an option at x 100 and a slot at x 300 moves 200 px right.
                        ViewAnimator.animate(itemView).translationX(0, position_x_trans - position_x).
                                translationY(0, position_y_trans - position_y).
                                duration(500).onStart(new AnimStartListener() {
                            @Override
                            public void onStart() {
                                itemView.setClickable(false);
                                entities.get(pos).setAnimFinish(false);
                            }
                        }).onStop(new AnimationStopListener() {
                            @Override
                            public void onStop() {
                                itemView.setClickable(true);
                                entities.get(pos).setAnimFinish(true);
                                // Each finished placement triggers a check, which returns early
                                // until every slot is filled and settled.
                                checkAnswers();
                            }
                        }).
                                start();
                        break;
                    }
                }
            }
            break;
        }
    }

    /**
     * Goes through the slots in order, finds the first option whose text equals that slot's right
     * answer, and places it. Each placement takes the lowest free slot, and the slots are empty
     * when this runs, so slot i receives its own answer.
     */
    public final void highlightCorrect() {
        for (int i = 0, len = entities.size(); i < len; i++) {
            String right = entities.get(i).getStr_right();
            for (int j = 0, length = options.size(); j < length; j++) {
                if (right.equals(options.get(j))) {
                    moveOption(optionFlex.getFlexItemAt(j), 1);
                    break;
                }
            }
        }
    }

    public final void fadeOutAndExit() {
        // Fades the whole layout out over 500 ms. The detached flag makes the LabelEntry(0) event
        // post only once and keeps a pending explanation audio from starting.
        ViewAnimator.animate(totalLayout).alpha(1, 0).withLayer().duration(500).onStop(new AnimationStopListener() {
            @Override
            public void onStop() {
                if (!detached) {
                    EventBus.getInstance().post(new LabelEntry(0));
                    detached = true;
                }
            }
        }).start();
    }
    public final void checkAnswers() {
        // 判断答案正确与否  true、对 false、错
        boolean isRight = true;
        CourseSelectPositionEntity entity = null;
        // 判断所有备选是否全部归位 有的话直接return
        for (int i = 0, len = entities.size(); i < len; i++) {
            entity = entities.get(i);
            // 如果动画尚未结束 直接跳出
            if (!entity.isAnimFinish()) {
                return;
            }
            if (TextUtils.isEmpty(entity.getStr_now())) {
                return;
            }
            // A mismatch only clears isRight; the loop goes on so that a later empty or
            // still-moving slot still stops the check.
            if (!entity.getStr_now().equals(entity.getStr_right())) {
                isRight = false;
            }
        }
        // For each slot, the option view is found by matching the placed text in options and then
        // gets right or wrong feedback. Passing !isRight sends right options home as well whenever
        // the round has any error, so the next round starts from an empty board.
        for (CourseSelectPositionEntity entity1 : entities) {
            String strNow = entity1.getStr_now();
            int index = -1;
            for (int i = 0; i < options.size(); i++) {
                if (strNow.equals(options.get(i))) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                return;
            }
            final View itemView = optionFlex.getFlexItemAt(index);
            if (strNow.equals(entity1.getStr_right())) {
                showCorrectFeedback(itemView, !isRight);
            } else {
                showWrongFeedback(itemView);
                isRight = false;
            }
        }
        // A failed round plays the wrong sound and counts once; from the second failure onward the
        // right answers are placed automatically.
        if (!isRight) {
            CourseHelper.getInstance().playWrongSound(activity);
            wrongCount++;
            if (wrongCount >= 2) {
                // The 1600 ms delay outlasts the 1000 ms feedback animation plus the 500 ms
                // return, so the slots are free before the right answers are placed.
                optionFlex.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        highlightCorrect();
                    }
                }, 1600);
            }
            finished = false;
        } else {
            // A right round locks taps through finished, stores the score and starts the
            // explanation audio, which leads to the fade-out.
            CourseHelper.getInstance().playRightSound(activity);
            finished = true;
            updateScore();
            playExplainAudio();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before the build steps, and loadArguments must run first because
        // both builders read test.
        View layoutView = x.view().inject(this, inflater, container);
        activity = getActivity();
        loadArguments();
        buildSelectSlots();
        buildOptions();
        return layoutView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Setting detached makes a pending playExplainAudio run return and stops fadeOutAndExit
        // from posting. The shared player is stopped so the audio ends with the fragment.
        detached = true;
        SharedClipPlayer.getInstance().stop();
    }
}
