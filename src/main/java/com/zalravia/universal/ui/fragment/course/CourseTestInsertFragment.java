/*
 * Runs a fill-in-the-blank exercise. The question text is parsed into plain words and blanks, and
 * answer options are shown below. Tapping an option flies it into the first empty blank, and
 * tapping a filled blank sends its option back. The parcelable passed under "Key_Entity" supplies
 * the test and the resource folder used for the image, the question audio and the explanation
 * audio. selectEntities mirrors the flexMain children and optionTexts mirrors the flexAnswer and
 * flexBottom children index for index, and the click, check and auto-fill code all rely on that
 * pairing. Once every blank is filled and settled, checkAnswer grades them: a fully right answer
 * locks input, plays the explanation and slides the page out, while a wrong try sends options
 * back, and after three wrong tries the right answers are filled in automatically.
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
import java.util.Arrays;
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

@ContentView(R.layout.fragment_course_insert)
public class CourseTestInsertFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Taken from getActivity() in onCreateView and used for inflating, colors, Glide and audio, so
     * it is null before that call.
     */
    public Context context;
    /**
     * Set by loadCourseImage from the arguments; buildQuestion, buildOptions and the audio methods
     * all read it, so loadCourseImage must run first.
     */
    public TestBean test;
    public String baseUrl;  // 资源路径

    @ViewInject(R.id.flex)
    public FlexboxLayout flexAnswer;
    @ViewInject(R.id.rl_total)
    public RelativeLayout rlTotal;
    @ViewInject(R.id.img)
    public ImageView courseImage;
    @ViewInject(R.id.flex_bottom)
    public FlexboxLayout flexBottom;
    @ViewInject(R.id.flex_main)
    public FlexboxLayout flexMain;

    /**
     * Set by onDetach and by the first slide-out; it stops the delayed explanation audio from
     * starting and keeps the LabelEntry event from being posted twice.
     */
    public boolean detached = false;  // 是否离开当前页面
    /**
     * One entry per word or blank, in question order. An entry's position equals its index here
     * and the index of its view in flexMain, and for blanks str_now holds the text currently
     * placed, which is empty when the blank is unfilled.
     */
    public List<CourseSelectPositionEntity> selectEntities = new ArrayList<>();
    /**
     * Holds the blank answers added by buildQuestion plus the test options added by buildOptions,
     * shuffled together. Index j here is the index of the matching view in flexAnswer and
     * flexBottom, which fillBlanks uses to find an option view by its text.
     */
    public List<String> optionTexts = new ArrayList<>();
    /**
     * Counts graded attempts with at least one wrong blank; the third one triggers fillBlanks, and
     * any nonzero value makes updateScore store 0.
     */
    public int wrongCount = 0;
    /**
     * Becomes true only when a full answer is right, after which option and blank taps are
     * ignored.
     */
    public boolean answerLocked = false;  // 作答锁

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills the @ViewInject fields here,
        // so the views can only be used after this call.
        View rootView = x.view().inject(this, inflater, container);
        // The calls below must keep their order: loadCourseImage sets test and baseUrl,
        // buildQuestion clears optionTexts and seeds it with the blank answers, buildOptions then
        // appends the options and shuffles, and animateIn ends by playing the question audio.
        context = getActivity();

        // 加载课程图片
        loadCourseImage();

        // 构建语段
        buildQuestion();

        // 构建选择项
        buildOptions();

        // 显示动画
        animateIn();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Marking the page as detached blocks the pending explanation audio and the slide-out
        // event. The shared player is stopped so that a clip started here does not keep playing
        // after the fragment leaves.
        detached = true;
        SharedClipPlayer.getInstance().stop();
    }


    /*************************************************************************
     ***                         逻辑处理函数                                ***
     *************************************************************************/

    /**
     * 处理选择项
     * @param text 对应选择项文字
     * @param view 控件View
     * @param type 0 = select框, 1 = option框 (填充空格)
     */
    public final void handleSelection(String text, View view, int type) {
        // Taps arrive here from the option and blank listeners, and with type 0 also from
        // showCorrect and shakeWrong after grading; once the answer is locked as right, nothing
        // moves.
        if (answerLocked) {
            return;
        }

        switch (type) {
            case 0 : {
                // 获取select框的坐标
                SimplePositionEntity positionEntity = (SimplePositionEntity) view.getTag();
                // A blank's tag is set only while an option sits in it, so a tap on an empty blank
                // stops here; position_trans is the flexAnswer index of the option it holds.
                if (positionEntity == null) {
                    return;
                }
                int position = positionEntity.getPosition_trans();
                View toView = flexAnswer.getChildAt(position);  // 获取option框
                // Both screen positions are read before anything moves, the blank's as the start
                // and the option's as the end, so the option can be animated from the offset
                // between them back to a translation of 0.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                final int startY = location[1];
                final int startX = location[0];
                toView.getLocationOnScreen(location);
                final int endX = location[0];
                final int endY = location[1];

                // 解除select框绑定的数据
                view.setTag(null);
                TextView tv = view.findViewById(R.id.tv_content);
                // The TextView tag is the blank's index in selectEntities, set in buildQuestion.
                // Clearing str_now marks the blank empty at once, so checkAnswer and the next fill
                // treat it as free.
                final int tag = (int) tv.getTag();
                selectEntities.get(tag).setStr_now("");

                // 动画 - option框移回原位
                ViewAnimator
                        .animate(flexAnswer.getChildAt(positionEntity.getPosition_trans()))
                        .translationX(startX - endX, 0.0F)
                        .translationY(startY - endY, 0.0F)
                        .duration(300)
                        .onStart(new AnimStartListener() {
                            @Override
                            public void onStart() {
                                // Marking the blank as animating makes checkAnswer return early
                                // until onStop. The option is made visible but not clickable
                                // during the 300 ms return, and the blank gets its empty look
                                // again, with its old text left in place but drawn in the
                                // skin_trans color.
                                View option = flexAnswer.getChildAt(position);
                                selectEntities.get(tag).setAnimFinish(false);
                                option.setClickable(false);
                                option.setVisibility(View.VISIBLE);
                                RelativeLayout rlContent = option.findViewById(R.id.rl_content);
                                rlContent.setVisibility(View.VISIBLE);

                                RelativeLayout rlBack = view.findViewById(com.zalravia.common.R.id.rl_back);
                                rlBack.setBackgroundResource(R.drawable.corner_course_type_1);
                                TextView tvContent = view.findViewById(R.id.tv_content);
                                tvContent.setTextColor(ContextCompat.getColor(context, R.color.skin_trans));
                            }
                        })
                        .onStop(new AnimationStopListener() {
                            @Override
                            public void onStop() {
                                // Only after the return finishes is the blank counted as settled
                                // and the option tappable again; no grading follows, because the
                                // blank is now empty.
                                selectEntities.get(tag).setAnimFinish(true);
                                View option = flexAnswer.getChildAt(position);
                                option.setClickable(true);
                            }
                        })
                        .start();
            }
            break;

            case 1: {
                // Here view is the tapped option, and its tag carries its own flexAnswer index in
                // position_self.
                SimplePositionEntity positionEntity = (SimplePositionEntity) view.getTag();
                if (positionEntity == null) {
                    return;
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                final int startX = location[0];
                final int startY = location[1];
                // Blanks are scanned in question order and the first empty one is filled, then the
                // method returns; if every blank already holds an option, the tap does nothing.
                for (CourseSelectPositionEntity entity : selectEntities) {
                    if (entity.isHide() && TextUtils.isEmpty(entity.getStr_now())) {
                        // 找到空的select框
                        View toView = flexMain.getChildAt(entity.getPosition());

                        // The text is stored and the blank marked as animating before the flight
                        // starts, so a quick second tap picks the next empty blank and checkAnswer
                        // waits until this flight ends.
                        entity.setStr_now(text);
                        entity.setAnimFinish(false);

                        // 先设置目标控件 让它获得宽高等参数
                        TextView tvContent = toView.findViewById(R.id.tv_content);
                        tvContent.setText(text);
                        tvContent.setVisibility(View.VISIBLE);
                        final CourseSelectPositionEntity finalEntity = entity;
                        // The 10 ms delay lets the blank lay out with its new text before its
                        // screen position is read. The option is then moved by the difference: an
                        // option at (100, 900) and a blank at (40, 300) give a move of (-60,
                        // -600).
                        flexAnswer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toView.getLocationOnScreen(location);
                                int absX = location[0];
                                int absY = location[1];
                                int deltaX = absX - startX;
                                int deltaY = absY - startY;

                                // 设置所锁定的select框的id
                                SimplePositionEntity targetEntity = new SimplePositionEntity();
                                // The new tag links the blank to the option: position_self is the
                                // blank's index and position_trans is the option's flexAnswer
                                // index, which a later tap on the blank uses to send the option
                                // back.
                                targetEntity.setPosition_self(finalEntity.getPosition());
                                targetEntity.setPosition_trans(positionEntity.getPosition_self());
                                toView.setTag(targetEntity);

                                // 动画 - Option框移动
                                ViewAnimator
                                        .animate(view)
                                        .translationX(0.0F, deltaX)
                                        .translationY(0.0F, deltaY)
                                        .duration(300)
                                        .onStart(new AnimStartListener() {
                                            @Override
                                            public void onStart() {
                                                // 锁定按钮，不允许点击
                                                view.setClickable(false);
                                            }
                                        })
                                        .onStop(new AnimationStopListener() {
                                            @Override
                                            public void onStop() {
                                                // 解锁按钮
                                                view.setClickable(true);

                                                // 隐藏所选中的option
                                                RelativeLayout rlContent = view.findViewById(R.id.rl_content);
                                                // INVISIBLE rather than GONE keeps the inner
                                                // layout's space, so the option box keeps its size
                                                // and the other options in flexAnswer do not shift.
                                                rlContent.setVisibility(View.INVISIBLE);

                                                // 显示对应的select框
                                                RelativeLayout rlBack = toView.findViewById(com.zalravia.common.R.id.rl_back);
                                                rlBack.setBackgroundResource(R.drawable.corner_course_type_select);
                                                TextView tvContent = toView.findViewById(R.id.tv_content);
                                                tvContent.setTextColor(ContextCompat.getColor(context, R.color.white));
                                                tvContent.setText(text);
                                                tvContent.setVisibility(View.VISIBLE);

                                                // The blank counts as settled only now, so the
                                                // checkAnswer call below grades only after the last
                                                // flying option has landed.
                                                finalEntity.setAnimFinish(true);

                                                // 检查填充结果
                                                checkAnswer();
                                            }
                                        })
                                        .start();
                            }
                        }, 10);
                        // Returning here means one tap fills exactly one blank.
                        return;
                    }
                }
            }
            break;
        }
    }

    /**
     * 构建选择项
     */
    public final void buildOptions() {
        // Both rows are rebuilt from scratch with one top view and one bottom view per optionTexts
        // entry, so their child indexes stay aligned.
        flexAnswer.removeAllViews();
        flexBottom.removeAllViews();
        for (String option : test.getOption()) {
            // optionTexts already holds the blank answers from buildQuestion, so the test's
            // options are added after them and the whole list is shuffled together; entries with
            // equal text still become separate views.
            optionTexts.add(option);
        }
        optionTexts = CourseHelper.shuffle(optionTexts);
        for (int i = 0; i < optionTexts.size(); i++) {
            // 添加选择项上方主要的控件
            View view = View.inflate(context, R.layout.course_tv_option, null);
            SimplePositionEntity positionEntity = new SimplePositionEntity();
            // position_self is the option's index in flexAnswer and optionTexts, and str is its
            // text, which is read back on tap.
            positionEntity.setPosition_self(i);
            positionEntity.setStr(optionTexts.get(i));
            view.setTag(positionEntity);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same lock is checked again in handleSelection; here it skips reading the
                    // tag once the answer is locked.
                    if (answerLocked) {
                        return;
                    }
                    SimplePositionEntity entity = (SimplePositionEntity) view.getTag();
                    String str = entity.getStr();
                    handleSelection(str, v, 1);
                }
            });
            TextView tvContent = view.findViewById(R.id.tv_content);
            tvContent.setText(optionTexts.get(i));
            flexAnswer.addView(view);

            // 添加选择项下方用于记录对错的控件
            View bottomView = View.inflate(context, R.layout.course_tv_option_bottom, null);
            // The bottom row repeats each option's text in the same order, so flexBottom child i
            // matches flexAnswer child i.
            TextView tvOption = bottomView.findViewById(R.id.tv);
            tvOption.setText(optionTexts.get(i));
            flexBottom.addView(bottomView);
        }
    }

    /**
     * 构建语段
     */
    public final void buildQuestion() {
        // Both lists are cleared here, which is why buildQuestion must run before buildOptions
        // appends to optionTexts.
        selectEntities.clear();
        optionTexts.clear();
        // Each "||" becomes a space and so acts as a word break; for example, "Hi||{there}"
        // becomes "Hi {there}" and splits into "Hi" and "{there}".
        String question = test.getQuestion().replaceAll("\\|\\|", " ");
        List<String> arr = splitQuestion(question);

        for (String str : arr) {
            // A segment wrapped in braces is a blank. Its inner text, spaces included, is the
            // right answer and is also added to optionTexts so it appears among the options;
            // str_now starts empty.
            if (str.startsWith("{") && str.endsWith("}")) {
                CourseSelectPositionEntity entity = new CourseSelectPositionEntity();
                String letters = str.substring(1,str.length() - 1);
                optionTexts.add(letters);
                entity.setStr_right(letters);
                entity.setStr_now("");
                entity.setHide(true);
                entity.setPosition(selectEntities.size());  // 保存下标
                selectEntities.add(entity);
            } else {
                // 拆分字符串
                String[] words = str.split(" ");
                for (final String w : new ArrayList<>(Arrays.asList(words))) {
                    if (TextUtils.isEmpty(w.trim())) {
                        continue;
                    }
                    CourseSelectPositionEntity entity = new CourseSelectPositionEntity();
                    entity.setStr_now(w);
                    entity.setStr_right(w);
                    entity.setHide(false);
                    entity.setPosition(selectEntities.size());
                    selectEntities.add(entity);
                }
            }
        }

        // 显示选择项、框 顶层容器
        flexMain.removeAllViews();

        // The view for entry i is added to flexMain at index i, which keeps selectEntities and
        // flexMain aligned.
        for (int i = 0; i < selectEntities.size(); i++) {
            CourseSelectPositionEntity entity = selectEntities.get(i);
            View view;
            TextView tvContent;
            if (entity.isHide()) {  // 选择框
                view = View.inflate(context, R.layout.course_tv_select, null);
                tvContent = view.findViewById(R.id.tv_content);
                // Tagging the TextView with i lets handleSelection clear the right entry when this
                // blank is emptied.
                tvContent.setTag(i);  // 绑定对应解析完的位置
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (answerLocked) {
                            return;
                        }
                        handleSelection("", view, 0);
                    }
                });
            } else {
                view = View.inflate(context, R.layout.course_tv_normal, null);
                tvContent = view.findViewById(R.id.tv_content);
                tvContent.setVisibility(View.VISIBLE);
            }

            tvContent.setText(entity.getStr_now());
            flexMain.addView(view);

            final int index = i;
            // Each view starts invisible and is revealed 10 ms after the previous one with a 300
            // ms vertical grow, so entry 5 starts at 50 ms; courseImage only supplies the queue
            // the reveal is posted to.
            view.setVisibility(View.INVISIBLE);
            final View answerView = view;
            courseImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    answerView.setVisibility(View.VISIBLE);
                    ViewAnimator
                            .animate(answerView)
                            .scaleY(0.5F, 1.0F)
                            .duration(300)
                            .start();
                }
            }, 10 * index);
        }
    }

    /**
     * 加载课程类型图片
     */
    public final void loadCourseImage() {
        // The arguments must hold a CourseTypeEntity under "Key_Entity"; when it is absent, test
        // and baseUrl stay null.
        CourseTypeEntity entity = getArguments().getParcelable("Key_Entity");
        if (entity == null) {
            return;
        }
        test = entity.getTest();
        baseUrl = entity.getBaseUrl();
        // The image name from the test is joined to baseUrl with ".png" and loaded as a local
        // file. The same drawable is shown while loading and on error, and the picture is
        // center-cropped before its corners are rounded with radius 5.
        String photoPath = baseUrl + test.getImage() + ".png";
        Glide.with(context)
                .load(new File(photoPath))
                .placeholder(R.drawable.corner_course_type_1)
                .error(R.drawable.corner_course_type_1)
                .transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5))
                .into(courseImage);
    }

    /**
     * 将question通过标签分裂开
     */
    public final List<String> splitQuestion(String question) {
        // Finds the first "{" and then the first "}" after it, adds the trimmed text before the
        // tag and the tag itself, and recurses on the rest.
        List<String> arr = new ArrayList<>();
        for (int i = 0; i < question.length(); i++) {
            if (question.charAt(i) == '{') {
                for (int j = i; j < question.length(); j++) {
                    if (question.charAt(j) == '}') {
                        // The prefix may be empty, as for "{x} y", which gives "", "{x}", "y";
                        // buildQuestion skips that empty segment.
                        arr.add(question.substring(0, i).trim());
                        arr.add(question.substring(i, j+1).trim());
                        List<String> arr_from_behind = splitQuestion(question.substring(j+1, question.length()).trim());
                        // The recursive call returns an empty list when the rest has no complete
                        // tag, so the rest is then added as one segment; for "I {am} a {boy}." the
                        // result is "I", "{am}", "a", "{boy}", ".".
                        if (arr_from_behind.size() == 0) {
                            arr_from_behind.add(question.substring(j+1, question.length()).trim());
                        }
                        arr.addAll(arr_from_behind);
                        return arr;
                    }
                }
                // A "{" with no closing "}" ends the scan with nothing added here; at the top
                // level this leaves the list empty, and in a recursive call the caller keeps the
                // rest as plain text.
                return arr;
            }
        }
        // A string with no "{" also yields an empty list, so at the top level a question without
        // any tag produces no segments at all.
        return arr;
    }

    /**
     * 动画 - 进入效果
     */
    public final void animateIn() {
        // The course image grows in over 400 ms, and the question audio starts only when this
        // animation stops.
        ViewAnimator
                .animate(courseImage)
                .scale(0.8F, 1.0F)
                .scaleY(0.5F, 1.0F)
                .decelerate()
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        playAudio();
                    }
                })
                .duration(400)
                .start();
    }

    /**
     * 动画 - 退出效果
     */
    public final void slideOutTotal() {
        // 动画 - 滑出
        ViewAnimator
             .animate(rlTotal)
             .translationX(0.0F, -1200.0F)
             .decelerate()
             .duration(400)
             .onStop(new AnimationStopListener() {
                 @Override
                 public void onStop() {
                     // The detached check makes the LabelEntry(0) event post at most once, and not
                     // at all after onDetach.
                     if (!detached) {
                         EventBus.getDefault().post(new LabelEntry(0));
                         detached = true;  // 标记当前页面已经离开
                     }
                 }
             })
             .start();
    }

    /**
     * 播放音频 (题目语音)
     */
    public final void playAudio() {
        // With no question audio name, nothing plays; otherwise baseUrl, the name and ".mp3" form
        // the path, and playback starts as soon as the player is prepared.
        if (!TextUtils.isEmpty(test.getAudio())) {
            String audioPath = baseUrl + test.getAudio() + ".mp3";
            SharedClipPlayer.getInstance().playFile(context, audioPath, new SharedClipPlayer.PlaybackListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * 播放音频 (讲解的语音)，播放完后滑出
     */
    public final void playExplainAudio() {
        // Runs only after a right answer, with a 1 s pause first. If the page was detached in the
        // meantime nothing plays; otherwise the slide-out is started from the player's onFinished
        // callback, after the explanation audio.
        rlTotal.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (detached) {
                    return;
                }
                String audioPath = baseUrl + test.getExplain_audio() + ".mp3";
                SharedClipPlayer.getInstance().playFile(context, audioPath, new SharedClipPlayer.PlaybackListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }

                    @Override
                    public void onFinished() {
                        slideOutTotal();
                    }
                });
            }
        }, 1000);
    }

    /**
     * 填补空格操作
     */
    public final void fillBlanks() {
        // Called 1.6 s after the third wrong try, when the feedback and return animations (1000 ms
        // plus 300 ms) have ended and every blank is empty again; each blank takes the first
        // option whose text equals its answer.
        for (int i = 0; i < selectEntities.size(); i++) {
            CourseSelectPositionEntity entity = selectEntities.get(i);
            if (entity.isHide()) {
                String rightStr = entity.getStr_right();
                for (int j = 0; j < optionTexts.size(); j++) {
                    // Each call fills the first empty blank and blanks are visited in question
                    // order, so blank k receives the answer meant for it; each fill then runs
                    // checkAnswer from its own onStop.
                    if (rightStr.equals(optionTexts.get(j))) {
                        handleSelection(rightStr, flexAnswer.getChildAt(j), 1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 动画 - 答对的动画
     */
    public final void showCorrect(View view, final boolean animated) {
        // Shows the correct background on the blank and pops it in over 1 s, with taps on it
        // blocked while the animation runs.
        final RelativeLayout rlBack = view.findViewById(com.zalravia.common.R.id.rl_back);
        rlBack.setBackgroundResource(R.drawable.corner_course_type_1_correct);
        ViewAnimator
                .animate(view)
                .scale(0.5F, 1.0F, 1.0F)
                .decelerate()
                .duration(1000)
                .onStart(new AnimStartListener() {
                    @Override
                    public void onStart() {
                        // 锁定按钮，不允许点击
                        view.setClickable(false);
                    }
                })
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        // 解锁按钮
                        view.setClickable(true);
                        // checkAnswer passes !allRight here, so a right blank is emptied through
                        // handleSelection type 0 only when the attempt as a whole failed;
                        // otherwise it stays filled.
                        if (animated) {
                            // 调用高级动画来移动选择框并恢复状态，过程中会锁按钮
                            rlBack.setBackgroundResource(R.drawable.corner_course_type_select);
                            handleSelection("", view, 0);
                        }
                    }
                })
                .start();
    }

    /**
     * 动画 - 答错的动画
     */
    public final void shakeWrong(View view) {
        // The blank is shown with the wrong background and shaken side to side in shrinking steps
        // for 1 s, and then its option is always sent back, so the blank is empty again.
        final RelativeLayout rlBack = view.findViewById(com.zalravia.common.R.id.rl_back);
        rlBack.setBackgroundResource(R.drawable.corner_course_type_1_wrong);
        final View viewTarget = view;
        ViewAnimator
                .animate(view)
                .translationX(0.0F, 30F, -30F, 30F, -30F, 20.0F, -20.0F, 10.0F, -10.0F, 5.0F, -5.0F, 1.0F, 0.0F)
                .duration(1000)
                .onStart(new AnimStartListener() {
                    @Override
                    public void onStart() {
                        // 锁定按钮，不允许点击
                        viewTarget.setClickable(false);
                    }
                })
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        // 解锁按钮
                        viewTarget.setClickable(true);

                        // 调用高级动画来移动选择框并恢复状态，过程中会锁按钮
                        rlBack.setBackgroundResource(R.drawable.corner_course_type_select);
                        handleSelection("", viewTarget, 0);
                    }
                })
                .start();
    }

    /**
     * 检查作答结果
     */
    public final void checkAnswer() {
        // The first pass only decides whether grading can start: any blank still animating or
        // still empty ends the check, so a partial answer is never graded.
        boolean allRight = true;

        // 检查所有select框是否填满
        for (CourseSelectPositionEntity entity : selectEntities) {
            if (entity.isHide()) {
                if (!entity.isAnimFinish()) {  // 有正在做动画的框，直接返回
                    return;
                }
                if (TextUtils.isEmpty(entity.getStr_now())) {  // 有没填满select框，直接返回
                    return;
                }
                if (!entity.getStr_now().equals(entity.getStr_right())) {  // 有错误的作答
                    allRight = false;
                }
            }
        }

        // 选择框已填满 => 检查作答
        for (int i = 0; i < selectEntities.size(); i++) {
            CourseSelectPositionEntity entity = selectEntities.get(i);
            if (entity.isHide()) {
                if (entity.getStr_now().equals(entity.getStr_right())) {
                    showCorrect(flexMain.getChildAt(i), !allRight);
                } else {
                    // 错误的动画
                    shakeWrong(flexMain.getChildAt(i));
                    allRight = false;
                }
            }
        }

        if (!allRight) {
            CourseHelper.getInstance().playWrongSound(context);
            // 答错了，解锁作答按钮
            answerLocked = false;
            // wrongCount counts whole wrong attempts, not wrong blanks. On the third one
            // (wrongCount 3), fillBlanks is posted 1600 ms later, after the 1000 ms feedback and
            // 300 ms return animations are done.
            wrongCount++;
            if (wrongCount > 2) {
                // 答错3次，自动填入正确答案
                flexAnswer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fillBlanks();
                    }
                }, 1600);
            }
        } else {
            // A fully right answer locks input, plays the explanation audio, which leads to the
            // slide-out, and records the score.
            CourseHelper.getInstance().playRightSound(context);
            // 答对了
            answerLocked = true;
            // 播放讲解语音
            playExplainAudio();
            // After an auto-fill, wrongCount is at least 3, so the stored score is 0.
            updateScore();
        }
    }

    /**
     * 更新得分
     */
    public final void updateScore() {
        // Stores 100 only when there was no wrong try. Every other case stores 0.
        test.setScore(wrongCount == 0 ? 100 : 0);
    }


    /**
     * Required by View.OnClickListener; it does nothing, since the option and blank views get
     * their own anonymous listeners.
     */
    @Override
    public void onClick(View v) {

    }
}
