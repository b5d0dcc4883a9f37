/*
 * Shows one course sentence as a picture, an explanation and a row of word chips in which words
 * wrapped in pipes get a separate dark style, then plays the sentence audio. The entity arrives in
 * the arguments; onCreateView injects the views, wires the clicks, fills the page and starts the
 * entry animation, whose end starts the audio. When playback finishes, a slide-out is posted two
 * seconds later; it either reveals the tips panel or posts a LabelEntry event to move on. The
 * detached flag, set after such an event and in onDetach, stops later callbacks from posting
 * again.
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
import com.google.android.flexbox.FlexboxLayout;
import com.zalravia.library_model.renrabex_entity.CourseCommonSentenceEntity;
import com.zalravia.library_model.renrabex_entity.CourseSelectPositionEntity;
import com.zalravia.library_model.renrabex_entity.CourseTypeEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ViewAnimator;
import unnamed.AnimationStopListener;
import unnamed.SharedClipPlayer;
import unnamed.CenterCropTransform;
import unnamed.EventBus;
import unnamed.LabelEntry;
import unnamed.RoundedCornersTransform;

/**
 * The xUtils ContentView annotation names the layout that x.view().inject inflates, and each
 * ViewInject field is filled from it, so the view fields are null until onCreateView has run.
 */
@ContentView(R.layout.fragment_course_sentence)
public class CourseStudySentenceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from the "Key_Entity" argument; sentence, baseUrl and the visibility of the navigation
     * arrows all come from it.
     */
    public CourseTypeEntity courseType;
    public CourseCommonSentenceEntity sentence;
    public Context context;
    /**
     * Path prefix joined with the entity's file names plus a .png or .mp3 suffix; the image is
     * opened as a local File built from it.
     */
    public String baseUrl;
    /**
     * Played by playTask, after which the sentence audio follows.
     */
    public String audioPath;
    /**
     * Copied from the sentence; when empty, the automatic slide-out skips the tips panel and posts
     * the next-page event directly.
     */
    public String tips;
    @ViewInject(R.id.flex_main)
    public FlexboxLayout flexMain;
    @ViewInject(R.id.img)
    public ImageView imageView;
    @ViewInject(R.id.tv_tip)
    public TextView tvTip;
    @ViewInject(com.zalravia.common.R.id.rl_back)
    public RelativeLayout rlBack;
    @ViewInject(R.id.tv_confirm)
    public TextView tvConfirm;
    @ViewInject(R.id.rl_play)
    public RelativeLayout rlPlay;
    @ViewInject(R.id.img_play)
    public ImageView imgPlay;
    @ViewInject(R.id.rl_record)
    public RelativeLayout rlRecord;
    @ViewInject(R.id.ll_sentence)
    public LinearLayout llSentence;
    @ViewInject(R.id.rl_tips)
    public RelativeLayout rlTips;
    @ViewInject(R.id.rl_next)
    public RelativeLayout rlNext;
    @ViewInject(R.id.ll_total)
    public LinearLayout llTotal;
    @ViewInject(com.zalravia.common.R.id.tv_chinese)
    public TextView tvChinese;
    /**
     * Set after a navigation event is posted and in onDetach; the animation callbacks check it so
     * a late callback does not post a second event.
     */
    public boolean detached = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come first, because it inflates the layout and fills every annotated
        // field that the calls below use.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();
        initListeners();
        initData();
        // Started last because its end triggers audio, which needs sentence and baseUrl from
        // initData.
        playEnterAnimation();
        return view;
    }

    public final void initListeners() {
        rlBack.setOnClickListener(this);
        rlPlay.setOnClickListener(this);
        rlRecord.setOnClickListener(this);
        rlNext.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    public final void initData() {
        // Without this argument nothing is filled in and sentence stays null, which is why the
        // entry animation checks sentence before playing.
        courseType = getArguments().getParcelable("Key_Entity");
        if (courseType != null) {
            sentence = courseType.getSentence();
            baseUrl = courseType.getBaseUrl();
            tips = sentence.getTips();
            // For example, a base of /data/course/ and an image name of s1 give
            // /data/course/s1.png.
            String strUrl = baseUrl + sentence.getSentence_image() + ".png";
            Glide
                .with(context)
                .load(new File(strUrl))
                .placeholder(R.drawable.corner_course_type_1)
                .transform(new CenterCropTransform(), new RoundedCornersTransform(context, 5))
                .into(imageView);
            tvTip.setText(tips);
            tvChinese.setText(sentence.getExplain());
            buildSentenceViews();
            updateNavigation(courseType);
        }
    }

    //设置页面内容
    public final void buildSentenceViews() {
        // Turning "||" into a space means adjacent pipes never form an empty hidden word, so
        // "|a||b|" becomes "|a b|", one hidden group showing a b. For "I |like| tea" the segments
        // are I, |like| and tea, giving a visible I, a hidden like and a visible tea.
        List<CourseSelectPositionEntity> line_lists = new ArrayList<>();
        // 将||替换为空格，后面拆词组
        String str = sentence.getSentence().replace("||", " ");
        //区分被|包围的隐藏词组和普通文本
        List<String> strings = splitSentence(str);
        for (String string : strings) {
            // A segment is hidden only when it both starts and ends with a pipe; anything else,
            // including the empty text left before a leading pipe, is split on spaces.
            if (!string.startsWith("|") || !string.endsWith("|")) {
                //普通文本按空格拆分为单词
                String[] strs = string.split(" ");
                ArrayList<String> strList = new ArrayList<>(Arrays.asList(strs));
                for (String s : strList) {
                    // Skips the empty pieces that split leaves from repeated spaces or from an
                    // empty segment.
                    if (!TextUtils.isEmpty(s.trim())) {
                        CourseSelectPositionEntity position = new CourseSelectPositionEntity();
                        position.setStr_now(s);
                        position.setHide(false);
                        line_lists.add(position);
                    }
                }
                continue;
            }
            CourseSelectPositionEntity positionEntity = new CourseSelectPositionEntity();
            // Drops the surrounding pipes so only the hidden word or phrase is shown.
            positionEntity.setStr_now(string.substring(1, string.length() - 1));
            positionEntity.setHide(true);
            line_lists.add(positionEntity);
        }
        //生成界面
        flexMain.removeAllViews();
        // flexMain is cleared just before this, so a rebuild does not append a second copy of the
        // chips; hidden words use the dark option layout and others the normal one, and both
        // layouts must contain tv_content.
        for (int i = 0; i < line_lists.size(); i++) {
            CourseSelectPositionEntity bean = line_lists.get(i);
            View view;
            TextView textView;
            if (bean.isHide()) {
                view = View.inflate(context, R.layout.course_tv_option_dark, null);
                textView = view.findViewById(R.id.tv_content);
            } else {
                view = View.inflate(context, R.layout.course_tv_normal, null);
                textView = view.findViewById(R.id.tv_content);
            }
            textView.setText(bean.getStr_now());
            flexMain.addView(view);
        }
    }

    /**
     * checkTips is true only on the automatic path after playback, and previous picks the event
     * value: 1 for going back, 0 for going on.
     */
    public final void slideOut(final boolean checkTips, final boolean previous) {
        ViewAnimator.animate(llTotal)
                .translationY(0.0f, -1000.0f)
                .accelerate()
                .duration(300)
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        // When there are tips, the panel replaces the sentence and no event is
                        // posted; the user leaves through the confirm button.
                        if (checkTips && hasTips()) {
                            showTips();
                            animateTipsIn();
                        } else if (!isDetachedFlag(CourseStudySentenceFragment.this)) {
                            // Setting the flag right after posting keeps a second slide-out or a
                            // tips dismissal from posting again.
                            EventBus.getDefault().post(new LabelEntry(previous ? 1 : 0));
                            setDetachedFlag(CourseStudySentenceFragment.this, true);
                        }
                    }
                }).start();
    }
    
    public final void updateNavigation(CourseTypeEntity courseType) {
        // INVISIBLE rather than GONE keeps the space of a hidden arrow, so the other arrow stays
        // in place.
        rlBack.setVisibility(courseType.isHasLast() ? View.VISIBLE : View.INVISIBLE);
        rlNext.setVisibility(courseType.isHasNext() ? View.VISIBLE : View.INVISIBLE);
    }

    public final void playEnterAnimation() {
        // The image grows from half size over 200 ms; audio starts only once it stops, and only if
        // initData found a sentence.
        ViewAnimator.animate(imageView)
                .scale(0.5f, 1f)
                .decelerate()
                .duration(200)
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        // 动画结束后再播放音频
                        if (sentence != null) {
                            playAudioFor(CourseStudySentenceFragment.this);
                        }
                    }
                }).start();

        // Chips and explanation fade in at the same time and trigger nothing when done.
        ViewAnimator.animate(flexMain, tvChinese)
                .alpha(0.5f, 1f)
                .decelerate()
                .duration(300)
                .start();
    }

    public final void resetPlayIcon() {
        imgPlay.setImageResource(R.drawable.course_btn_play_n);
    }

    public final void showTips() {
        llSentence.setVisibility(View.GONE);
        rlTips.setVisibility(View.VISIBLE);
    }

    public final void scheduleSlideOut() {
        // Posted on flexMain so the play and record buttons and stopPlayback can cancel it with
        // removeCallbacks.
        flexMain.postDelayed(slideOutTask, 2000);
    }

    /**
     * Automatic exit after playback, with checkTips true so that tips are shown first when
     * present.
     */
    public Runnable slideOutTask = new Runnable() {
        @Override
        public void run() {
            slideOut(true, false);
        }
    };

    public final void playAudio() {
        // The audio file name follows the image pattern, with .mp3 in place of .png.
        String url = baseUrl + sentence.getSentence_audio() + ".mp3";
        SharedClipPlayer.getInstance().playFile(context, url,
                new SharedClipPlayer.PlaybackListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        // anim_course_play must be an AnimationDrawable or the cast below fails;
                        // it keeps running until resetPlayIcon puts the still icon back.
                        imgPlay.setImageResource(R.drawable.anim_course_play);
                        AnimationDrawable animationDrawable = (AnimationDrawable) imgPlay.getDrawable();
                        animationDrawable.start();
                    }

                    @Override
                    public void onFinished() {
                        resetPlayIcon();
                        // Every finished playback, a replay from the play button included, queues
                        // the slide-out again two seconds later.
                        scheduleSlideOut();
                    }
                });
    }

    public final boolean hasTips() {
        // Null and empty both count as having no tips.
        return !TextUtils.isEmpty(tips);
    }
    public final void dismissTips() {
        // Fades the tips panel to 0.2 alpha and then posts the forward event once, as slideOut
        // does when there are no tips.
        ViewAnimator.animate(rlTips)
                .alpha(1, 0.2f)
                .accelerate()
                .duration(300)
                .onStop(new AnimationStopListener() {
                    @Override
                    public void onStop() {
                        if (!isDetachedFlag(CourseStudySentenceFragment.this)) {
                            EventBus.getDefault().post(new LabelEntry(0));
                            setDetachedFlag(CourseStudySentenceFragment.this, true);
                        }
                    }
                }).start();
    }
    public final void cancelPlayTask() {
        flexMain.removeCallbacks(playTask);
    }

    public final void stopPlayback() {
        // The pending slide-out is dropped first so that a stopped clip does not still move the
        // page on.
        flexMain.removeCallbacks(slideOutTask);
        SharedClipPlayer.getInstance().stop();
    }

    // 显示提示词
    public final void animateTipsIn() {
        ViewAnimator.animate(rlTips)
                .scale(0.5f, 1f)
                .decelerate()
                .duration(250)
                .start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_next:
                slideOut(false, false);
                break;
            case com.zalravia.common.R.id.rl_back:
                slideOut(false, true);
                break;
            case R.id.rl_play:
                // A replay cancels the pending slide-out; the new playback schedules a fresh one
                // when it finishes.
                flexMain.removeCallbacks(slideOutTask);
                playAudio();
                courseType.setActivePlay(true);
                break;
            case R.id.rl_record:
                // Recording stops the audio and both pending tasks and restores the still icon, so
                // no automatic slide-out follows until audio plays again.
                courseType.setActiveRecord(true);
                stopPlayback();
                cancelPlayTask();
                resetPlayIcon();
                break;
            case R.id.tv_confirm:
                dismissTips();
                break;
            default:
                break;
        }
    }


    /**
     * Plays the clip at audioPath, then the sentence audio, whose end schedules the slide-out as
     * usual.
     */
    public Runnable playTask = new Runnable() {
        @Override
        public void run() {
            SharedClipPlayer.getInstance().playFile(context, audioPath, new SharedClipPlayer.PlaybackListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }

                @Override
                public void onFinished() {
                    playAudioFor(CourseStudySentenceFragment.this);
                }
            });
        }
    };




    //筛选词组
    public final List<String> splitSentence(String str) {
        // Splits at the first pair of pipes into the text before it, the pipe-wrapped group and
        // the recursively split rest, trimming each piece. For "|a| b |c|", i=0 and j=2 give ""
        // and "|a|", and the rest "b |c|" splits into "b", "|c|" and "".
        List<String> result = new ArrayList<>();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '|') {
                for (int j = i + 1; j < str.length(); j++) {
                    char c1 = str.charAt(j);
                    if (c1 == '|') {
                        //切分词组
                        result.add(str.substring(0, i).trim());
                        result.add(str.substring(i, j + 1).trim());
                        List<String> strs = splitSentence(str.substring(j + 1, str.length()).trim());
                        if (strs.size() == 0) {
                            strs.add(str.substring(j + 1, str.length()).trim());
                        }
                        result.addAll(strs);
                        break;
                    }
                }
                // The outer loop stops at the first pipe whether or not a closing pipe was found;
                // an unmatched pipe leaves result empty, so the whole string comes back as one
                // segment.
                break;
            }
        }
        // Text with no pipes comes back unchanged as a single element, so the result always has at
        // least one entry.
        if (result.size() == 0) {
            result.add(str);
        }
        return result;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Marks the fragment so that animation callbacks ending after detachment post nothing.
        detached = true;
        // Stops the shared player so that audio from this page does not go on after the page
        // leaves.
        SharedClipPlayer.getInstance().stop();
    }

    /**
     * Static forwarders that call the matching member on the given fragment; the anonymous
     * listeners above go through isDetachedFlag, setDetachedFlag and playAudioFor.
     */
    public static boolean isDetachedFlag(CourseStudySentenceFragment courseStudySentenceFragment) {
        return courseStudySentenceFragment.detached;
    }

    public static String getAudioPath(CourseStudySentenceFragment courseStudySentenceFragment) {
        return courseStudySentenceFragment.audioPath;
    }

    public static void setDetachedFlag(CourseStudySentenceFragment courseStudySentenceFragment, boolean detached) {
        courseStudySentenceFragment.detached = detached;
    }

    public static void slideOutFrom(CourseStudySentenceFragment courseStudySentenceFragment, boolean checkTips, boolean previous) {
        courseStudySentenceFragment.slideOut(checkTips, previous);
    }

    public static boolean checkHasTipsText(CourseStudySentenceFragment courseStudySentenceFragment) {
        return courseStudySentenceFragment.hasTips();
    }

    public static void resetPlayIconFor(CourseStudySentenceFragment courseStudySentenceFragment) {
        courseStudySentenceFragment.resetPlayIcon();
    }

    public static void showTipsFor(CourseStudySentenceFragment courseStudySentenceFragment) {
        courseStudySentenceFragment.showTips();
    }

    public static void scheduleSlideOutFor(CourseStudySentenceFragment courseStudySentenceFragment) {
        courseStudySentenceFragment.scheduleSlideOut();
    }

    public static void playAudioFor(CourseStudySentenceFragment courseStudySentenceFragment) {
        courseStudySentenceFragment.playAudio();
    }

    public static void pulseTipsFor(CourseStudySentenceFragment courseStudySentenceFragment) {
        courseStudySentenceFragment.animateTipsIn();
    }


}
