/*
 * Runs one spelling exercise. The answer pieces from the test entity become shuffled, tappable
 * options, and the learner moves them into a row of empty slots, with one slot per piece in answer
 * order. Tapping an option flies it to the first empty slot, and tapping a filled slot flies its
 * piece back home; moveOption keeps the slot state, view tags and animation flags in step. When
 * every slot is filled and settled, checkAnswer grades the attempt, sends pieces back after a
 * failure, and from the second failure on fills the answer itself. A correct answer locks input,
 * sets the score and plays the explanation audio, then fades out and posts a LabelEntry(0) event;
 * the detached flag keeps delayed audio silent and that event from being posted twice.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.zalravia.library_model.renrabex_entity.CourseSelectPositionEntity;
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.library_model.renrabex_entity.SimplePositionEntity;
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

@ContentView(R.layout.fragment_course_test_word_spell)
public class CourseTestWordSpellFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Set from getActivity() in onCreateView and used to inflate views, play sounds and resolve
     * colours.
     */
    public Context context;

    /**
     * Row of answer slots; its child at index i is the view for choicePositionEntities entry i.
     */
    @ViewInject(R.id.flex_main)
    public FlexboxLayout flexMain;

    @ViewInject(R.id.rl_total)
    public RelativeLayout totalLayout;

    @ViewInject(R.id.img)
    public ImageView image;

    /**
     * Tappable options; child j shows dataList entry j and is moved only by translation, never
     * re-parented.
     */
    @ViewInject(R.id.flex)
    public FlexboxLayout flexLayout;

    /**
     * Holds one static copy per option at the same index; moveOption reads these children's screen
     * positions as the home spot an option flies back to.
     */
    @ViewInject(R.id.flex_bottom)
    public FlexboxLayout bottomFlex;

    /**
     * Shows the whole word and is made visible only by the fade that follows a correct answer.
     */
    @ViewInject(R.id.tv_origin)
    public TextView originText;

    /**
     * Filled by readArguments, and stays null when the arguments carry no entity.
     */
    public TestBean testBean;
    /**
     * Prefix joined directly with the image, audio and explanation-audio names plus ".png" or
     * ".mp3"; the image is loaded as a File, so there the prefix serves as a local path.
     */
    public String baseUrl;
    /**
     * Copy of the test's answer pieces in order; initSlots builds one slot for each.
     */
    public List<String> answers = new ArrayList<>();

    /**
     * Set by onDetach or by the first completed finishQuestion; delayed audio runnables return
     * early once it is true.
     */
    public boolean detached = false;

    /**
     * Per-slot state: str_right is the expected piece, str_now is the piece placed (empty when
     * free), and animFinish tells whether the slot's last animation has ended.
     */
    public List<CourseSelectPositionEntity> choicePositionEntities = new ArrayList<>();
    /**
     * Shuffled answer pieces; index j matches child j of both flexLayout and bottomFlex.
     */
    public List<String> dataList = new ArrayList<>();
    /**
     * Counts filled-but-wrong attempts; only a count of 0 earns a score of 100.
     */
    public int errorNum = 0;
    /**
     * Turns true after a correct check, after which moveOption ignores every tap and automatic
     * fill.
     */
    public boolean isRightNow = false;

    /**
     * Plays the word's own audio; playWordAudio posts it, and it does nothing once the fragment is
     * detached.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (detached) {
                return;
            }
            String audioUrl = CourseTestWordSpellFragment.accessBaseUrl(CourseTestWordSpellFragment.this)
                    + CourseTestWordSpellFragment.accessTestBean(CourseTestWordSpellFragment.this).getAudio()
                    + ".mp3";
            SharedClipPlayer.getInstance().playFile(CourseTestWordSpellFragment.this.context,
                    audioUrl, new SharedClipPlayer.PlaybackListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            player.start();
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
        }
    };

    /**
     * Called after every fill animation ends, but grades only when each hidden slot holds a piece
     * and has finished animating; otherwise the first loop returns without any effect.
     */
    public final void checkAnswer() {
        boolean right = true;
        for (int i = 0; i < choicePositionEntities.size(); i++) {
            CourseSelectPositionEntity positionEntity = choicePositionEntities.get(i);
            if (positionEntity.isHide()) {
                if (!positionEntity.isAnimFinish()) {
                    return;
                }
                if (TextUtils.isEmpty(positionEntity.getStr_now())) {
                    return;
                }
                if (!positionEntity.getStr_now().equals(positionEntity.getStr_right())) {
                    right = false;
                }
            }
        }

        // Second pass marks each slot. Example: for the answer c,a,t filled as a,c,t, slots 0 and
        // 1 shake and slot 2 pulses, then all three pieces go back and errorNum becomes 1.
        for (int i = 0; i < choicePositionEntities.size(); i++) {
            CourseSelectPositionEntity positionEntity = choicePositionEntities.get(i);
            if (positionEntity.isHide()) {
                if (TextUtils.isEmpty(positionEntity.getStr_now())) {
                    return;
                }
                if (positionEntity.getStr_now().equals(positionEntity.getStr_right())) {
                    // On a wrong answer the correct slots are cleared as well
                    showAnimRight(flexMain.getFlexItemAt(i), !right);
                } else {
                    showAnimWrong(flexMain.getFlexItemAt(i));
                    right = false;
                }
            }
        }
        // Input is locked first, so no tap can disturb the finishing sequence.
        if (right) {
            isRightNow = true;
            CourseHelper.getInstance().playRightSound(context);
            playExplainAudio();
            updateScore();
            // Holds the slots for 300 ms, fades them out over 250 ms and hides them, then fades in
            // the whole word over 250 ms.
            ViewAnimator.animate(flexMain)
                    .alpha(1.0F, 1.0F)
                    .duration(300L)
                    .thenAnimate(flexMain)
                    .alpha(1.0F, 0.0F)
                    .accelerate()
                    .onStop(new AnimationStopListener() {
                        @Override
                        public void onStop() {
                            CourseTestWordSpellFragment.this.flexMain.setVisibility(View.GONE);
                        }
                    })
                    .duration(250L)
                    .thenAnimate(originText)
                    .alpha(0.0F, 1.0F)
                    .accelerate()
                    .onStart(new AnimStartListener() {
                        @Override
                        public void onStart() {
                            CourseTestWordSpellFragment.this.originText.setVisibility(View.VISIBLE);
                        }
                    })
                    .duration(250L)
                    .start();
        } else {
            errorNum = errorNum + 1;
            // From the second failed attempt on, the answer is filled in automatically. The 1600
            // ms delay is longer than the 1000 ms mark animation plus the 300 ms return, so the
            // slots are empty again when fillCorrectAnswers runs.
            if (errorNum >= 2) {
                flexLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CourseTestWordSpellFragment.accessFillCorrectAnswers(CourseTestWordSpellFragment.this);
                    }
                }, 1600L);
            }

            isRightNow = false;
            CourseHelper.getInstance().playWrongSound(context);
        }
    }

    /**
     * Fades the whole exercise out over 700 ms. The check and set of detached let the
     * LabelEntry(0) event go out at most once and also silence any audio still queued.
     */
    public final void finishQuestion() {
        ViewAnimator.animate(totalLayout)
                .alpha(1.0F, 0.0F)
                .accelerate()
                .duration(700L)
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        if (!CourseTestWordSpellFragment.accessDetached(CourseTestWordSpellFragment.this)) {
                            EventBus.getInstance().post(new LabelEntry(0));
                            CourseTestWordSpellFragment.accessSetDetached(CourseTestWordSpellFragment.this, true);
                        }
                    }
                })
                .start();
    }

    /**
     * For each slot in order, moves the first option whose text equals the slot's expected piece.
     * Because a type 1 move fills the first empty slot, each piece lands in its own slot only when
     * all slots start empty. With a repeated piece, such as two "o" slots, both look up the same
     * first matching option index. Nothing moves if isRightNow is already true.
     */
    public final void fillCorrectAnswers() {
        for (int i = 0; i < choicePositionEntities.size(); i++) {
            CourseSelectPositionEntity positionEntity = choicePositionEntities.get(i);
            if (positionEntity.isHide()) {
                String rightStr = positionEntity.getStr_right();
                for (int j = 0; j < dataList.size(); j++) {
                    if (rightStr.equals(dataList.get(j))) {
                        moveOption(rightStr, flexLayout.getFlexItemAt(j), 1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Needs testBean from readArguments. It copies the answer pieces, loads the picture from
     * baseUrl + image + ".png" as a local file, center-cropped with rounded corners, and sets the
     * whole-word text that stays hidden until a correct answer.
     */
    public final void initData() {
        answers.clear();
        answers.addAll(testBean.getAnswer());
        String imagePath = baseUrl + testBean.getImage() + ".png";
        Glide.with(this)
                .load(new File(imagePath)).placeholder(R.drawable.corner_course_type_1)
                .transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5))
                .into(image);
        originText.setText(testBean.getWord());
    }

    /**
     * Rebuilds slot state and slot views in the same order, so entity i and flexMain child i
     * always match.
     */
    public final void initSlots() {
        choicePositionEntities.clear();
        for (String answer : answers) {
            CourseSelectPositionEntity positionEntity = new CourseSelectPositionEntity();
            positionEntity.setStr_now("");
            positionEntity.setStr_right(answer);
            positionEntity.setHide(true);
            choicePositionEntities.add(positionEntity);
        }
        flexMain.removeAllViews();
        for (int i = 0; i < choicePositionEntities.size(); i++) {
            CourseSelectPositionEntity positionEntity = choicePositionEntities.get(i);
            View slotView = View.inflate(context, R.layout.course_tv_select_spell, null);
            TextView contentView = (TextView) slotView.findViewById(R.id.tv_content);
            contentView.setText(positionEntity.getStr_now());
            // The index tag on the text view lets moveOption find the slot's entity when a piece
            // is sent back.
            contentView.setTag(Integer.valueOf(i));
            slotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a slot asks for its piece to be returned; an empty slot has no view
                    // tag, so moveOption ignores the tap.
                    CourseTestWordSpellFragment.accessMoveOption(CourseTestWordSpellFragment.this, "", v, 0);
                }
            });
            flexMain.addView(slotView);
            // Each slot's fade-in ends by calling playWordAudio, which schedules the word audio
            // 1000 ms later.
            ViewAnimator.animate(slotView)
                    .alpha(0.5F, 1.0F)
                    .duration(300L)
                    .onStop(new AnimationStopListener() {
                        @Override
                        public void onStop() {
                            CourseTestWordSpellFragment.accessPlayWordAudio(CourseTestWordSpellFragment.this);
                        }
                    })
                    .start();
        }
    }

    /**
     * Reads the CourseTypeEntity parcelable stored under "Key_Entity"; when it is absent, testBean
     * and baseUrl stay unset.
     */
    public final void readArguments() {
        CourseTypeEntity entity = (CourseTypeEntity) getArguments().getParcelable("Key_Entity");
        if (entity == null) {
            return;
        }
        testBean = entity.getTest();
        baseUrl = entity.getBaseUrl();
    }

    /**
     * Called only on a correct check, so errorNum then counts the wrong attempts made before it.
     */
    public final void updateScore() {
        TestBean bean = testBean;
        // Writes 100 only when there were no wrong attempts. Every other case writes 0.
        bean.setScore(errorNum == 0 ? 100 : 0);
    }

    /**
     * Builds one option and one matching bottom copy per answer piece, in shuffled order.
     */
    public final void initOptions() {
        flexLayout.removeAllViews();
        bottomFlex.removeAllViews();
        dataList.clear();
        dataList.addAll(testBean.getAnswer());
        // The field is reassigned to the list shuffle returns, and every later index lookup uses
        // that order.
        dataList = CourseHelper.shuffle(dataList);
        for (int i = 0; i < dataList.size(); i++) {
            View optionView = View.inflate(context, R.layout.course_tv_option_spell, null);
            SimplePositionEntity entity = new SimplePositionEntity();
            // position_self records the option's index, so a filled slot can point back to it.
            entity.setPosition_self(i);
            entity.setStr(dataList.get(i));
            optionView.setTag(entity);
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimplePositionEntity tag = (SimplePositionEntity) v.getTag();
                    CourseTestWordSpellFragment.accessMoveOption(CourseTestWordSpellFragment.this, tag.getStr(),
                            v, 1);
                }
            });
            ((TextView) optionView.findViewById(R.id.tv_content)).setText(dataList.get(i));
            flexLayout.addView(optionView);
            // The bottom copy at the same index marks where this option sits before it is moved.
            View bottomView = View.inflate(context, R.layout.course_tv_option_bottom_spell, null);
            ((TextView) bottomView.findViewById(R.id.tv)).setText(dataList.get(i));
            bottomFlex.addView(bottomView);
        }
    }

    /**
     * Waits 1000 ms after a correct answer, then plays the explanation audio; when playback
     * finishes, finishQuestion ends the exercise.
     */
    public final void playExplainAudio() {
        totalLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (detached) {
                    return;
                }
                String url = CourseTestWordSpellFragment.accessBaseUrl(CourseTestWordSpellFragment.this)
                        + CourseTestWordSpellFragment.accessTestBean(CourseTestWordSpellFragment.this)
                        .getExplain_audio() + ".mp3";
                SharedClipPlayer.getInstance().playFile(CourseTestWordSpellFragment.this.context, url,
                        new SharedClipPlayer.PlaybackListener() {

                            @Override
                            public void onFinished() {
                                CourseTestWordSpellFragment.accessFinishQuestion(CourseTestWordSpellFragment.this);
                            }

                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                            }
                        });
            }
        }, 1000L);
    }

    /**
     * Pops the picture in from 80% scale and half alpha over 400 ms.
     */
    public final void animImage() {
        ViewAnimator.animate(image)
                .scale(0.8F, 1.0F)
                .alpha(0.5F, 1.0F)
                .accelerate()
                .duration(400L)
                .start();
    }

    /**
     * Posts the shared runnable on totalLayout with a 1000 ms delay; each call posts it again.
     */
    public final void playWordAudio() {
        totalLayout.postDelayed(runnable, 1000L);
    }

    /**
     * Shows the wrong background and shakes the filled slot for 1000 ms with shrinking swings,
     * blocking taps meanwhile. Afterwards it restores the background and sends the piece back to
     * the options.
     */
    public final void showAnimWrong(View view) {
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(com.zalravia.common.R.id.rl_back);
        backLayout.setBackgroundResource(R.drawable.corner_course_type_1_wrong);
        // Shake horizontally, then return the option
        ViewAnimator.animate(view)
                .translationX(0.0F, 30.0F, -30.0F, 30.0F, -30.0F, 20.0F, -20.0F, 10.0F, -10.0F, 5.0F, -5.0F,
                        1.0F, 0.0F)
                .duration(1000L)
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
                        backLayout.setBackgroundResource(R.drawable.corner_course_type_select);
                        CourseTestWordSpellFragment.accessMoveOption(CourseTestWordSpellFragment.this, "",
                                view, 0);
                    }
                })
                .start();
    }

    /**
     * Shows the correct background and pulses the slot up from half scale over 1000 ms. The piece
     * is sent back afterwards only when returnOption is true; otherwise it stays in place.
     */
    public final void showAnimRight(View view, boolean returnOption) {
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(com.zalravia.common.R.id.rl_back);
        backLayout.setBackgroundResource(R.drawable.corner_course_type_1_correct);
        ViewAnimator.animate(view)
                .scale(0.5F, 1.0F, 1.0F)
                .accelerate()
                .duration(1000L)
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
                        if (returnOption) {
                            backLayout.setBackgroundResource(R.drawable.corner_course_type_select);
                            CourseTestWordSpellFragment.accessMoveOption(CourseTestWordSpellFragment.this, "",
                                    view, 0);
                        }
                    }
                })
                .start();
    }

    // type 1 moves an option into the first empty slot, type 0 sends a slot's option back
    public final void moveOption(String option, View view, int type) {
        // Once the answer has been graded correct, every move is ignored.
        if (isRightNow) {
            return;
        }
        if (type == 0) {
            // A filled slot carries a SimplePositionEntity tag whose position_trans is the option
            // index; an empty slot has no tag, so the call ends here.
            SimplePositionEntity tag = (SimplePositionEntity) view.getTag();
            if (tag == null) {
                return;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int slotX = location[0];
            int slotY = location[1];
            int optionIndex = tag.getPosition_trans();
            // The option view is still translated onto the slot, so its home position is read from
            // the bottom copy at the same index.
            bottomFlex.getFlexItemAt(optionIndex).getLocationOnScreen(location);
            int bottomX = location[0];
            int bottomY = location[1];
            // Clearing the tag and str_now first frees the slot at once, so the next fill can use
            // it while the return animation runs.
            view.setTag(null);
            TextView contentView = (TextView) view.findViewById(R.id.tv_content);
            choicePositionEntities.get((Integer) contentView.getTag()).setStr_now("");
            // Starts the option at the offset from its home to the slot and animates it back to
            // zero translation. Example: a slot at x 400 and a home at x 100 start the option at
            // translation 300 and end it at 0.
            ViewAnimator.animate(flexLayout.getFlexItemAt(tag.getPosition_trans()))
                    .translationX(slotX - bottomX, 0.0F)
                    .translationY(slotY - bottomY, 0.0F)
                    .duration(300L)
                    .onStart(new AnimStartListener() {
                        @Override
                        public void onStart() {
                            View optionView = CourseTestWordSpellFragment.this.flexLayout.getFlexItemAt(optionIndex);
                            // animFinish on the slot stays false until the return ends, so
                            // checkAnswer cannot grade during it.
                            CourseTestWordSpellFragment.this.choicePositionEntities.get(tag.getPosition_self()).setAnimFinish(false);
                            optionView.setClickable(false);
                            optionView.setVisibility(View.VISIBLE);
                            ((RelativeLayout) optionView.findViewById(R.id.rl_content)).setVisibility(View.VISIBLE);
                            ((RelativeLayout) view.findViewById(com.zalravia.common.R.id.rl_back))
                                    .setBackgroundResource(R.drawable.corner_course_type_1);
                            ((TextView) view.findViewById(R.id.tv_content))
                                    .setTextColor(ContextCompat.getColor(CourseTestWordSpellFragment.this.context,
                                            R.color.skin_trans));
                        }
                    })
                    .onStop(new AnimationStopListener() {
                        @Override
                        public void onStop() {
                            CourseTestWordSpellFragment.this.flexLayout.getFlexItemAt(optionIndex)
                                    .setClickable(true);
                            CourseTestWordSpellFragment.this.choicePositionEntities.get(tag.getPosition_self()).setAnimFinish(true);
                        }
                    })
                    .start();
        } else if (type == 1) {
            // The option's tag holds its own index in position_self.
            SimplePositionEntity optionEntity = (SimplePositionEntity) view.getTag();
            if (optionEntity == null) {
                return;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int startX = location[0];
            int startY = location[1];
            for (int i = 0; i < choicePositionEntities.size(); i++) {
                CourseSelectPositionEntity positionEntity = choicePositionEntities.get(i);
                // Fills the first hidden slot whose str_now is empty; if every slot is taken,
                // nothing moves.
                if (positionEntity.isHide() && TextUtils.isEmpty(positionEntity.getStr_now())) {
                    View slotView = this.flexMain.getFlexItemAt(i);
                    // The slot is claimed right away, before the animation, so a quick second tap
                    // goes to the next empty slot.
                    positionEntity.setStr_now(option);
                    positionEntity.setAnimFinish(false);
                    TextView slotText = (TextView) slotView.findViewById(R.id.tv_content);
                    slotText.setText(option);
                    slotText.setVisibility(View.VISIBLE);
                    int slotIndex = i;
                    // The slot's screen position is read when this runnable runs 10 ms later, and
                    // it overwrites the shared location array.
                    flexLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slotView.getLocationOnScreen(location);
                            int endX = location[0];
                            int endY = location[1];
                            int dx = endX - startX;
                            int dy = endY - startY;
                            SimplePositionEntity entity = new SimplePositionEntity();
                            entity.setPosition_self(slotIndex);
                            entity.setPosition_trans(optionEntity.getPosition_self());
                            // The slot's new tag links it to the option index, which a type 0 move
                            // uses to send the piece back.
                            slotView.setTag(entity);
                            // Moves the option by the slot-minus-option offset; an option at (100,
                            // 900) and a slot at (400, 300) give a translation of (300, -600).
                            ViewAnimator.animate(view)
                                    .translationX(0.0F, dx)
                                    .translationY(0.0F, dy)
                                    .duration(300L)
                                    .onStart(new AnimStartListener() {
                                        @Override
                                        public void onStart() {
                                            view.setClickable(false);
                                        }
                                    })
                                    .onStop(new AnimationStopListener() {
                                        @Override
                                        public void onStop() {
                                            // On arrival the option's content is hidden, so the
                                            // piece shows only in the white slot text, and the
                                            // slot is marked settled before grading.
                                            view.setClickable(true);
                                            ((RelativeLayout) view.findViewById(R.id.rl_content))
                                                    .setVisibility(View.INVISIBLE);
                                            ((RelativeLayout) slotView.findViewById(com.zalravia.common.R.id.rl_back))
                                                    .setBackgroundResource(R.drawable.corner_course_type_select);
                                            TextView slotContent = (TextView) slotView.findViewById(R.id.tv_content);
                                            slotContent.setTextColor(ContextCompat.getColor(CourseTestWordSpellFragment.this.context,
                                                    R.color.white));
                                            slotContent.setText(option);
                                            slotContent.setVisibility(View.VISIBLE);
                                            positionEntity.setAnimFinish(true);
                                            CourseTestWordSpellFragment.accessCheckAnswer(CourseTestWordSpellFragment.this);
                                        }
                                    })
                                    .start();
                        }
                    }, 10L);
                    return;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils injects the @ViewInject fields here, so the setup steps below must run after this
        // call; readArguments must come before initData, initSlots and initOptions, which all read
        // testBean.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();
        readArguments();
        initData();
        initSlots();
        initOptions();
        animImage();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Makes queued audio runnables return early and stops any clip that is already playing.
        detached = true;
        SharedClipPlayer.getInstance().stop();
    }

    // Static accessors used by the anonymous callbacks
    public static String accessBaseUrl(CourseTestWordSpellFragment fragment) {
        return fragment.baseUrl;
    }

    public static TestBean accessTestBean(CourseTestWordSpellFragment fragment) {
        return fragment.testBean;
    }

    public static boolean accessDetached(CourseTestWordSpellFragment fragment) {
        return fragment.detached;
    }

    public static void accessSetDetached(CourseTestWordSpellFragment fragment, boolean detached) {
        fragment.detached = detached;
    }

    public static void accessCheckAnswer(CourseTestWordSpellFragment fragment) {
        fragment.checkAnswer();
    }

    public static void accessFinishQuestion(CourseTestWordSpellFragment fragment) {
        fragment.finishQuestion();
    }

    public static void accessFillCorrectAnswers(CourseTestWordSpellFragment fragment) {
        fragment.fillCorrectAnswers();
    }

    public static void accessPlayWordAudio(CourseTestWordSpellFragment fragment) {
        fragment.playWordAudio();
    }

    public static void accessMoveOption(CourseTestWordSpellFragment fragment, String option, View view, int type) {
        fragment.moveOption(option, view, type);
    }

    /**
     * Required by View.OnClickListener; all taps are handled by the listeners set in initSlots and
     * initOptions.
     */
    @Override
    public void onClick(View v) {
    }

}
