/*
 * Holds typed references to 43 child views of one inflated layout, plus the root view they were
 * found under. The static bind method searches the root for each view by resource ID in a fixed
 * order. It stops at the first ID it cannot find and throws with that ID's name; otherwise it
 * builds the binding through the constructor. Every field is final and set once, so the object
 * does not change after construction. Callers obtain the root view first, call bind on it, then
 * read the public fields or getRoot.
 */
package com.zalravia.common.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.common.R;
import com.zalravia.common.widget.flowlayout.TagFlowLayout;
import com.zalravia.common.widget.progress.NumberProgressBar;

/**
 * Implements ViewBinding so generic code can reach the layout's root through getRoot; every other
 * view is read directly from the public final fields, which point at the views found during bind
 * and are not refreshed if the view tree changes afterwards.
 */
public final class LayoutLearningVideoBinding implements ViewBinding {
    /**
     * Typed as plain View because bind accepts any view as the search root; it is the view passed
     * to bind, not one of the looked-up children, and getRoot returns it unchanged.
     */
    @NonNull
    public final View root;

    @NonNull
    public final ConstraintLayout clOpenSubtitle;

    @NonNull
    public final NumberProgressBar countdownProgress;

    @NonNull
    public final AppCompatImageView ivAnalysis;

    @NonNull
    public final AppCompatImageView ivAnswerType;

    @NonNull
    public final AppCompatImageView ivFeedback;

    @NonNull
    public final AppCompatImageView ivLearningBack;

    @NonNull
    public final AppCompatImageView ivLearningCollect;

    @NonNull
    public final AppCompatImageView ivLearningSetting;

    @NonNull
    public final AppCompatImageView ivLeftAnswerTag;

    @NonNull
    public final AppCompatImageView ivNext;

    @NonNull
    public final AppCompatImageView ivPractice;

    @NonNull
    public final AppCompatImageView ivRetry;

    @NonNull
    public final AppCompatImageView ivRightAnswerTag;

    @NonNull
    public final AppCompatImageView ivShare;

    @NonNull
    public final AppCompatImageView ivShotVideoComplete;

    @NonNull
    public final AppCompatImageView ivShowSubtitle;

    /**
     * An AppCompatImageButton, unlike its iv-prefixed neighbours, which are AppCompatImageView;
     * bind's lookup of iv_switch_language throws ClassCastException if the layout puts a view of
     * an unrelated class under that ID.
     */
    @NonNull
    public final AppCompatImageButton ivSwitchLanguage;

    @NonNull
    public final AppCompatImageView ivVideoPlay;

    @NonNull
    public final AppCompatImageView ivVideoSetting;

    @NonNull
    public final LinearLayout llAnswer;

    @NonNull
    public final LinearLayout llChoiceSubtitle;

    /**
     * LinearLayoutCompat, unlike the two LinearLayout fields above; the two classes are unrelated
     * types, so the layout entry for ll_video_control must be a LinearLayoutCompat for bind's cast
     * to succeed.
     */
    @NonNull
    public final LinearLayoutCompat llVideoControl;

    @NonNull
    public final RelativeLayout rlEnterCollection;

    @NonNull
    public final RelativeLayout rlLearningDetailControl;

    @NonNull
    public final RelativeLayout rlLearningScore;

    @NonNull
    public final RelativeLayout rlLeftAnswer;

    @NonNull
    public final RelativeLayout rlRightAnswer;

    /**
     * Despite the rl prefix this field is a ConstraintLayout, and bind casts the rl_show_subtitle
     * view to that class; changing the layout to a RelativeLayout there makes bind throw
     * ClassCastException unless this type changes too.
     */
    @NonNull
    public final ConstraintLayout rlShowSubtitle;

    @NonNull
    public final RelativeLayout rlSubtitle;

    @NonNull
    public final TagFlowLayout tbLeftAnswerResult;

    @NonNull
    public final TagFlowLayout tbRightAnswerResult;

    @NonNull
    public final TagFlowLayout tbSubtitle;

    @NonNull
    public final TextSwitcher tsLearningScore;

    @NonNull
    public final AppCompatTextView tvChineseLeftAnswer;

    @NonNull
    public final AppCompatTextView tvChineseRightAnswer;

    @NonNull
    public final AppCompatTextView tvChineseSubtitle;

    @NonNull
    public final AppCompatTextView tvChoiceAnswerTips;

    @NonNull
    public final AppCompatTextView tvEnterCollection;

    @NonNull
    public final AppCompatTextView tvNotOpenSubtitle;

    @NonNull
    public final AppCompatTextView tvOpenSubtitle;

    /**
     * This field and tvRemainingTimes below are bound to two separate IDs, tv_remaining_time and
     * tv_remaining_times, so each refers to its own view and the layout must define both.
     */
    @NonNull
    public final AppCompatTextView tvRemainingTime;

    @NonNull
    public final AppCompatTextView tvRemainingTimes;

    @NonNull
    public final AppCompatTextView tvTopicProgress;

    public LayoutLearningVideoBinding(@NonNull View root, @NonNull ConstraintLayout clOpenSubtitle,
                                       @NonNull NumberProgressBar countdownProgress, @NonNull AppCompatImageView ivAnalysis,
                                       @NonNull AppCompatImageView ivAnswerType, @NonNull AppCompatImageView ivFeedback,
                                       @NonNull AppCompatImageView ivLearningBack, @NonNull AppCompatImageView ivLearningCollect,
                                       @NonNull AppCompatImageView ivLearningSetting,
                                       @NonNull AppCompatImageView ivLeftAnswerTag, @NonNull AppCompatImageView ivNext,
                                       @NonNull AppCompatImageView ivPractice, @NonNull AppCompatImageView ivRetry,
                                       @NonNull AppCompatImageView ivRightAnswerTag, @NonNull AppCompatImageView ivShare,
                                       @NonNull AppCompatImageView ivShotVideoComplete,
                                       @NonNull AppCompatImageView ivShowSubtitle,
                                       @NonNull AppCompatImageButton ivSwitchLanguage,
                                       @NonNull AppCompatImageView ivVideoPlay, @NonNull AppCompatImageView ivVideoSetting,
                                       @NonNull LinearLayout llAnswer, @NonNull LinearLayout llChoiceSubtitle,
                                       @NonNull LinearLayoutCompat llVideoControl,
                                       @NonNull RelativeLayout rlEnterCollection,
                                       @NonNull RelativeLayout rlLearningDetailControl,
                                       @NonNull RelativeLayout rlLearningScore, @NonNull RelativeLayout rlLeftAnswer,
                                       @NonNull RelativeLayout rlRightAnswer, @NonNull ConstraintLayout rlShowSubtitle,
                                       @NonNull RelativeLayout rlSubtitle, @NonNull TagFlowLayout tbLeftAnswerResult,
                                       @NonNull TagFlowLayout tbRightAnswerResult, @NonNull TagFlowLayout tbSubtitle,
                                       @NonNull TextSwitcher tsLearningScore,
                                       @NonNull AppCompatTextView tvChineseLeftAnswer,
                                       @NonNull AppCompatTextView tvChineseRightAnswer,
                                       @NonNull AppCompatTextView tvChineseSubtitle,
                                       @NonNull AppCompatTextView tvChoiceAnswerTips,
                                       @NonNull AppCompatTextView tvEnterCollection,
                                       @NonNull AppCompatTextView tvNotOpenSubtitle,
                                       @NonNull AppCompatTextView tvOpenSubtitle,
                                       @NonNull AppCompatTextView tvRemainingTime,
                                       @NonNull AppCompatTextView tvRemainingTimes,
                                       @NonNull AppCompatTextView tvTopicProgress) {
        this.root = root;
        this.clOpenSubtitle = clOpenSubtitle;
        this.countdownProgress = countdownProgress;
        this.ivAnalysis = ivAnalysis;
        this.ivAnswerType = ivAnswerType;
        this.ivFeedback = ivFeedback;
        this.ivLearningBack = ivLearningBack;
        this.ivLearningCollect = ivLearningCollect;
        this.ivLearningSetting = ivLearningSetting;
        this.ivLeftAnswerTag = ivLeftAnswerTag;
        this.ivNext = ivNext;
        this.ivPractice = ivPractice;
        this.ivRetry = ivRetry;
        this.ivRightAnswerTag = ivRightAnswerTag;
        this.ivShare = ivShare;
        this.ivShotVideoComplete = ivShotVideoComplete;
        this.ivShowSubtitle = ivShowSubtitle;
        this.ivSwitchLanguage = ivSwitchLanguage;
        this.ivVideoPlay = ivVideoPlay;
        this.ivVideoSetting = ivVideoSetting;
        this.llAnswer = llAnswer;
        this.llChoiceSubtitle = llChoiceSubtitle;
        this.llVideoControl = llVideoControl;
        this.rlEnterCollection = rlEnterCollection;
        this.rlLearningDetailControl = rlLearningDetailControl;
        this.rlLearningScore = rlLearningScore;
        this.rlLeftAnswer = rlLeftAnswer;
        this.rlRightAnswer = rlRightAnswer;
        this.rlShowSubtitle = rlShowSubtitle;
        this.rlSubtitle = rlSubtitle;
        this.tbLeftAnswerResult = tbLeftAnswerResult;
        this.tbRightAnswerResult = tbRightAnswerResult;
        this.tbSubtitle = tbSubtitle;
        this.tsLearningScore = tsLearningScore;
        this.tvChineseLeftAnswer = tvChineseLeftAnswer;
        this.tvChineseRightAnswer = tvChineseRightAnswer;
        this.tvChineseSubtitle = tvChineseSubtitle;
        this.tvChoiceAnswerTips = tvChoiceAnswerTips;
        this.tvEnterCollection = tvEnterCollection;
        this.tvNotOpenSubtitle = tvNotOpenSubtitle;
        this.tvOpenSubtitle = tvOpenSubtitle;
        this.tvRemainingTime = tvRemainingTime;
        this.tvRemainingTimes = tvRemainingTimes;
        this.tvTopicProgress = tvTopicProgress;
    }

    /**
     * Satisfies ViewBinding by returning the stored root; this binding declares View as the return
     * type, so callers that need a specific layout class must cast.
     */
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Looks up every required child view of the given root; throws if any of them is missing.
     */
    @NonNull
    public static LayoutLearningVideoBinding bind(@NonNull View root) {
        // Declared outside the labelled block so that, after a break, it still holds the resource
        // ID whose lookup just failed; each step writes it before searching, which keeps it
        // matched to the view being looked up.
        int id;
        // Labelled block used as a forward jump: any failed lookup breaks out to the error path
        // below, while a run in which all 43 lookups succeed returns from inside the block. The
        // label and the later String variable share a name without clashing, because Java keeps
        // statement labels apart from variable names.
        missingId: {
            // Lookups run in a fixed order and stop at the first miss, so the exception names only
            // the earliest missing view; for example, if both iv_next and tv_topic_progress are
            // absent, the message reports iv_next and tv_topic_progress is never searched.
            id = R.id.cl_open_subtitle;
            // findChildViewById searches the views under root, not root itself, and returns null
            // when nothing has the ID; a root that is not a ViewGroup therefore fails right here
            // and the error names cl_open_subtitle. The result is cast to the variable's type, so
            // a view of the wrong class throws ClassCastException instead of breaking out.
            ConstraintLayout clOpenSubtitle = ViewBindings.findChildViewById(root, id);
            // A null jumps straight to the throw; no partial binding is built and the views found
            // so far are dropped.
            if (clOpenSubtitle == null) {
                break missingId;
            }

            id = R.id.countdown_progress;
            NumberProgressBar countdownProgress = ViewBindings.findChildViewById(root, id);
            if (countdownProgress == null) {
                break missingId;
            }

            id = R.id.iv_analysis;
            AppCompatImageView ivAnalysis = ViewBindings.findChildViewById(root, id);
            if (ivAnalysis == null) {
                break missingId;
            }

            id = R.id.iv_answer_type;
            AppCompatImageView ivAnswerType = ViewBindings.findChildViewById(root, id);
            if (ivAnswerType == null) {
                break missingId;
            }

            id = R.id.iv_feedback;
            AppCompatImageView ivFeedback = ViewBindings.findChildViewById(root, id);
            if (ivFeedback == null) {
                break missingId;
            }

            id = R.id.iv_learning_back;
            AppCompatImageView ivLearningBack = ViewBindings.findChildViewById(root, id);
            if (ivLearningBack == null) {
                break missingId;
            }

            id = R.id.iv_learning_collect;
            AppCompatImageView ivLearningCollect = ViewBindings.findChildViewById(root, id);
            if (ivLearningCollect == null) {
                break missingId;
            }

            id = R.id.iv_learning_setting;
            AppCompatImageView ivLearningSetting = ViewBindings.findChildViewById(root, id);
            if (ivLearningSetting == null) {
                break missingId;
            }

            id = R.id.iv_left_answer_tag;
            AppCompatImageView ivLeftAnswerTag = ViewBindings.findChildViewById(root, id);
            if (ivLeftAnswerTag == null) {
                break missingId;
            }

            id = R.id.iv_next;
            AppCompatImageView ivNext = ViewBindings.findChildViewById(root, id);
            if (ivNext == null) {
                break missingId;
            }

            id = R.id.iv_practice;
            AppCompatImageView ivPractice = ViewBindings.findChildViewById(root, id);
            if (ivPractice == null) {
                break missingId;
            }

            id = R.id.iv_retry;
            AppCompatImageView ivRetry = ViewBindings.findChildViewById(root, id);
            if (ivRetry == null) {
                break missingId;
            }

            id = R.id.iv_right_answer_tag;
            AppCompatImageView ivRightAnswerTag = ViewBindings.findChildViewById(root, id);
            if (ivRightAnswerTag == null) {
                break missingId;
            }

            id = R.id.iv_share;
            AppCompatImageView ivShare = ViewBindings.findChildViewById(root, id);
            if (ivShare == null) {
                break missingId;
            }

            id = R.id.iv_shot_video_complete;
            AppCompatImageView ivShotVideoComplete = ViewBindings.findChildViewById(root, id);
            if (ivShotVideoComplete == null) {
                break missingId;
            }

            id = R.id.iv_show_subtitle;
            AppCompatImageView ivShowSubtitle = ViewBindings.findChildViewById(root, id);
            if (ivShowSubtitle == null) {
                break missingId;
            }

            id = R.id.iv_switch_language;
            AppCompatImageButton ivSwitchLanguage = ViewBindings.findChildViewById(root, id);
            if (ivSwitchLanguage == null) {
                break missingId;
            }

            id = R.id.iv_video_play;
            AppCompatImageView ivVideoPlay = ViewBindings.findChildViewById(root, id);
            if (ivVideoPlay == null) {
                break missingId;
            }

            id = R.id.iv_video_setting;
            AppCompatImageView ivVideoSetting = ViewBindings.findChildViewById(root, id);
            if (ivVideoSetting == null) {
                break missingId;
            }

            id = R.id.ll_answer;
            LinearLayout llAnswer = ViewBindings.findChildViewById(root, id);
            if (llAnswer == null) {
                break missingId;
            }

            id = R.id.ll_choice_subtitle;
            LinearLayout llChoiceSubtitle = ViewBindings.findChildViewById(root, id);
            if (llChoiceSubtitle == null) {
                break missingId;
            }

            id = R.id.ll_video_control;
            LinearLayoutCompat llVideoControl = ViewBindings.findChildViewById(root, id);
            if (llVideoControl == null) {
                break missingId;
            }

            id = R.id.rl_enter_collection;
            RelativeLayout rlEnterCollection = ViewBindings.findChildViewById(root, id);
            if (rlEnterCollection == null) {
                break missingId;
            }

            id = R.id.rl_learning_detail_control;
            RelativeLayout rlLearningDetailControl = ViewBindings.findChildViewById(root, id);
            if (rlLearningDetailControl == null) {
                break missingId;
            }

            id = R.id.rl_learning_score;
            RelativeLayout rlLearningScore = ViewBindings.findChildViewById(root, id);
            if (rlLearningScore == null) {
                break missingId;
            }

            id = R.id.rl_left_answer;
            RelativeLayout rlLeftAnswer = ViewBindings.findChildViewById(root, id);
            if (rlLeftAnswer == null) {
                break missingId;
            }

            id = R.id.rl_right_answer;
            RelativeLayout rlRightAnswer = ViewBindings.findChildViewById(root, id);
            if (rlRightAnswer == null) {
                break missingId;
            }

            id = R.id.rl_show_subtitle;
            ConstraintLayout rlShowSubtitle = ViewBindings.findChildViewById(root, id);
            if (rlShowSubtitle == null) {
                break missingId;
            }

            id = R.id.rl_subtitle;
            RelativeLayout rlSubtitle = ViewBindings.findChildViewById(root, id);
            if (rlSubtitle == null) {
                break missingId;
            }

            // The three TagFlowLayout lookups cast to the project's own widget class, so the
            // layout must declare that class or a subclass of it under each of these IDs.
            id = R.id.tb_left_answer_result;
            TagFlowLayout tbLeftAnswerResult = ViewBindings.findChildViewById(root, id);
            if (tbLeftAnswerResult == null) {
                break missingId;
            }

            id = R.id.tb_right_answer_result;
            TagFlowLayout tbRightAnswerResult = ViewBindings.findChildViewById(root, id);
            if (tbRightAnswerResult == null) {
                break missingId;
            }

            id = R.id.tb_subtitle;
            TagFlowLayout tbSubtitle = ViewBindings.findChildViewById(root, id);
            if (tbSubtitle == null) {
                break missingId;
            }

            id = R.id.ts_learning_score;
            TextSwitcher tsLearningScore = ViewBindings.findChildViewById(root, id);
            if (tsLearningScore == null) {
                break missingId;
            }

            id = R.id.tv_chinese_left_answer;
            AppCompatTextView tvChineseLeftAnswer = ViewBindings.findChildViewById(root, id);
            if (tvChineseLeftAnswer == null) {
                break missingId;
            }

            id = R.id.tv_chinese_right_answer;
            AppCompatTextView tvChineseRightAnswer = ViewBindings.findChildViewById(root, id);
            if (tvChineseRightAnswer == null) {
                break missingId;
            }

            id = R.id.tv_chinese_subtitle;
            AppCompatTextView tvChineseSubtitle = ViewBindings.findChildViewById(root, id);
            if (tvChineseSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_choice_answer_tips;
            AppCompatTextView tvChoiceAnswerTips = ViewBindings.findChildViewById(root, id);
            if (tvChoiceAnswerTips == null) {
                break missingId;
            }

            id = R.id.tv_enter_collection;
            AppCompatTextView tvEnterCollection = ViewBindings.findChildViewById(root, id);
            if (tvEnterCollection == null) {
                break missingId;
            }

            id = R.id.tv_not_open_subtitle;
            AppCompatTextView tvNotOpenSubtitle = ViewBindings.findChildViewById(root, id);
            if (tvNotOpenSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_open_subtitle;
            AppCompatTextView tvOpenSubtitle = ViewBindings.findChildViewById(root, id);
            if (tvOpenSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_remaining_time;
            AppCompatTextView tvRemainingTime = ViewBindings.findChildViewById(root, id);
            if (tvRemainingTime == null) {
                break missingId;
            }

            id = R.id.tv_remaining_times;
            AppCompatTextView tvRemainingTimes = ViewBindings.findChildViewById(root, id);
            if (tvRemainingTimes == null) {
                break missingId;
            }

            // Last lookup; getting past this check means all 43 IDs resolved to views of the
            // expected classes.
            id = R.id.tv_topic_progress;
            AppCompatTextView tvTopicProgress = ViewBindings.findChildViewById(root, id);
            if (tvTopicProgress == null) {
                break missingId;
            }

            // Passes the found views in the constructor's parameter order; root is forwarded as
            // given, so getRoot later returns the very view the caller supplied.
            return new LayoutLearningVideoBinding(root, clOpenSubtitle, countdownProgress, ivAnalysis,
                    ivAnswerType, ivFeedback, ivLearningBack, ivLearningCollect, ivLearningSetting,
                    ivLeftAnswerTag, ivNext, ivPractice, ivRetry, ivRightAnswerTag, ivShare,
                    ivShotVideoComplete, ivShowSubtitle, ivSwitchLanguage, ivVideoPlay, ivVideoSetting,
                    llAnswer, llChoiceSubtitle, llVideoControl, rlEnterCollection,
                    rlLearningDetailControl, rlLearningScore, rlLeftAnswer, rlRightAnswer,
                    rlShowSubtitle, rlSubtitle, tbLeftAnswerResult, tbRightAnswerResult, tbSubtitle,
                    tsLearningScore, tvChineseLeftAnswer, tvChineseRightAnswer, tvChineseSubtitle,
                    tvChoiceAnswerTips, tvEnterCollection, tvNotOpenSubtitle, tvOpenSubtitle,
                    tvRemainingTime, tvRemainingTimes, tvTopicProgress);
        }
        // Reached only through a break, so id holds the ID that failed; getResourceName turns it
        // into the full package:type/entry name, for example a name ending in :id/iv_next when
        // iv_next is missing, so the message needs no manual lookup of the number.
        String missingId = root.getResources().getResourceName(id);
        // NullPointerException is unchecked, so bind declares no throws clause, and a caller that
        // does not catch it fails at binding time rather than later on a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
