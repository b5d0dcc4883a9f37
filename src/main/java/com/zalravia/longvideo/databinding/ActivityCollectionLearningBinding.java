/*
 * Binds a layout with a FrameLayout root to one typed, final reference per named child view, so
 * callers reach each view without repeated lookups. Both inflate overloads inflate the layout
 * resource and pass its root to bind. bind looks up every child id in turn and either builds the
 * binding through the constructor or throws, naming the first id it could not find. Instances hold
 * nothing beyond these references, which the constructor sets once, and getRoot exposes the top
 * view for the caller to display or attach.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.zalravia.common.widget.flowlayout.TagFlowLayout;
import com.zalravia.common.widget.progress.NumberProgressBar;
import com.zalravia.common.widget.video.EmptyMultiControlVideo;
import com.zalravia.longvideo.R;

/**
 * The fields are final and non-null by contract, and are filled either by bind or by the public
 * constructor with views the caller already holds.
 */
public final class ActivityCollectionLearningBinding implements ViewBinding {
  /**
   * The layout's top view, cast to FrameLayout in bind; getRoot returns this field.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final NumberProgressBar countdownProgress;

  @NonNull
  public final AppCompatImageView ivAnalysis;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivCollectionSubtitleState;

  @NonNull
  public final AppCompatImageView ivFeedback;

  @NonNull
  public final AppCompatImageView ivLearningSetting;

  @NonNull
  public final AppCompatImageView ivNext;

  @NonNull
  public final AppCompatImageView ivPractice;

  @NonNull
  public final AppCompatImageView ivShare;

  @NonNull
  public final AppCompatImageView ivShotVideoComplete;

  @NonNull
  public final AppCompatImageView ivShowSubtitle;

  @NonNull
  public final AppCompatImageView ivVideoPlay;

  @NonNull
  public final AppCompatImageView ivVideoSetting;

  @NonNull
  public final SpinKitView learningLoading;

  @NonNull
  public final LinearLayoutCompat llVideoControl;

  @NonNull
  public final RelativeLayout rlCollectionControl;

  @NonNull
  public final RelativeLayout rlCollectionSubtitle;

  @NonNull
  public final RelativeLayout rlCollectionTopic;

  @NonNull
  public final ConstraintLayout rlShowSubtitle;

  @NonNull
  public final RecyclerView rvChoiceAnswer;

  @NonNull
  public final Space spaceSubtitle;

  @NonNull
  public final TagFlowLayout tbSubtitleEnglish;

  @NonNull
  public final TagFlowLayout tflTopicAnswer;

  @NonNull
  public final TagFlowLayout tflTopicText;

  @NonNull
  public final AppCompatTextView tvChoiceTopicText;

  @NonNull
  public final AppCompatTextView tvListenAgain;

  @NonNull
  public final AppCompatTextView tvRemainingTime;

  @NonNull
  public final AppCompatTextView tvSubtitleChinese;

  @NonNull
  public final AppCompatTextView tvTopicClose;

  @NonNull
  public final AppCompatTextView tvTopicProgress;

  @NonNull
  public final AppCompatTextView tvTopicTitle;

  @NonNull
  public final EmptyMultiControlVideo videoPlayer;

  @NonNull
  public final AppCompatImageView videoCover;

  /**
   * Stores each view exactly as passed, with no null or type check. bind supplies the views in
   * this parameter order, so adding a view means changing the field, this list and the call in
   * bind together.
   */
  public ActivityCollectionLearningBinding(@NonNull FrameLayout rootView,
      @NonNull NumberProgressBar countdownProgress, @NonNull AppCompatImageView ivAnalysis,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivCollectionSubtitleState,
      @NonNull AppCompatImageView ivFeedback, @NonNull AppCompatImageView ivLearningSetting,
      @NonNull AppCompatImageView ivNext, @NonNull AppCompatImageView ivPractice,
      @NonNull AppCompatImageView ivShare, @NonNull AppCompatImageView ivShotVideoComplete,
      @NonNull AppCompatImageView ivShowSubtitle, @NonNull AppCompatImageView ivVideoPlay,
      @NonNull AppCompatImageView ivVideoSetting, @NonNull SpinKitView learningLoading,
      @NonNull LinearLayoutCompat llVideoControl, @NonNull RelativeLayout rlCollectionControl,
      @NonNull RelativeLayout rlCollectionSubtitle, @NonNull RelativeLayout rlCollectionTopic,
      @NonNull ConstraintLayout rlShowSubtitle, @NonNull RecyclerView rvChoiceAnswer,
      @NonNull Space spaceSubtitle, @NonNull TagFlowLayout tbSubtitleEnglish,
      @NonNull TagFlowLayout tflTopicAnswer, @NonNull TagFlowLayout tflTopicText,
      @NonNull AppCompatTextView tvChoiceTopicText, @NonNull AppCompatTextView tvListenAgain,
      @NonNull AppCompatTextView tvRemainingTime, @NonNull AppCompatTextView tvSubtitleChinese,
      @NonNull AppCompatTextView tvTopicClose, @NonNull AppCompatTextView tvTopicProgress,
      @NonNull AppCompatTextView tvTopicTitle, @NonNull EmptyMultiControlVideo videoPlayer, @NonNull AppCompatImageView videoCover) {
    // The parameter is named rootView but the field is root; getRoot reads this field.
    this.root = rootView;
    this.countdownProgress = countdownProgress;
    this.ivAnalysis = ivAnalysis;
    this.ivBack = ivBack;
    this.ivCollectionSubtitleState = ivCollectionSubtitleState;
    this.ivFeedback = ivFeedback;
    this.ivLearningSetting = ivLearningSetting;
    this.ivNext = ivNext;
    this.ivPractice = ivPractice;
    this.ivShare = ivShare;
    this.ivShotVideoComplete = ivShotVideoComplete;
    this.ivShowSubtitle = ivShowSubtitle;
    this.ivVideoPlay = ivVideoPlay;
    this.ivVideoSetting = ivVideoSetting;
    this.learningLoading = learningLoading;
    this.llVideoControl = llVideoControl;
    this.rlCollectionControl = rlCollectionControl;
    this.rlCollectionSubtitle = rlCollectionSubtitle;
    this.rlCollectionTopic = rlCollectionTopic;
    this.rlShowSubtitle = rlShowSubtitle;
    this.rvChoiceAnswer = rvChoiceAnswer;
    this.spaceSubtitle = spaceSubtitle;
    this.tbSubtitleEnglish = tbSubtitleEnglish;
    this.tflTopicAnswer = tflTopicAnswer;
    this.tflTopicText = tflTopicText;
    this.tvChoiceTopicText = tvChoiceTopicText;
    this.tvListenAgain = tvListenAgain;
    this.tvRemainingTime = tvRemainingTime;
    this.tvSubtitleChinese = tvSubtitleChinese;
    this.tvTopicClose = tvTopicClose;
    this.tvTopicProgress = tvTopicProgress;
    this.tvTopicTitle = tvTopicTitle;
    this.videoPlayer = videoPlayer;
    this.videoCover = videoCover;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, so callers get the concrete root without a
   * cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityCollectionLearningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it
   * directly.
   */
  @NonNull
  public static ActivityCollectionLearningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout params are generated for that container, and
    // attaching is always false here. With true, LayoutInflater would return the parent instead of
    // the layout root, and bind would receive the wrong view.
    View root = inflater.inflate(R.layout.activity_collection_learning, parent, false);
    // Attaching after inflation keeps root pointing at the inflated layout, which is the view bind
    // needs.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required child id resolves to null, the exception thrown by bind reaches the caller
    // here.
    return bind(root);
  }

  /**
   * Expects rootView to be the layout's FrameLayout root. Each required id is resolved in a fixed
   * order, and the first one that comes back null ends the search.
   */
  @NonNull
  public static ActivityCollectionLearningBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported.
    int id;
    // Breaking out of this labelled block skips the constructor and falls through to the error
    // path below. Reaching the end of the block means every lookup succeeded, and the method
    // returns from inside it.
    missingId: {
      // Assigning id before each lookup is what lets the error path name the view. For example, if
      // iv_back is the first view not found, id still holds R.id.iv_back when the break happens.
      id = R.id.countdown_progress;
      NumberProgressBar countdownProgress = ViewBindings.findChildViewById(rootView, id);
      // A null here stops the chain at once, so later views are not looked up and only this first
      // gap is reported.
      if (countdownProgress == null) {
        break missingId;
      }

      id = R.id.iv_analysis;
      AppCompatImageView ivAnalysis = ViewBindings.findChildViewById(rootView, id);
      if (ivAnalysis == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_collection_subtitle_state;
      AppCompatImageView ivCollectionSubtitleState = ViewBindings.findChildViewById(rootView, id);
      if (ivCollectionSubtitleState == null) {
        break missingId;
      }

      id = R.id.iv_feedback;
      AppCompatImageView ivFeedback = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedback == null) {
        break missingId;
      }

      id = R.id.iv_learning_setting;
      AppCompatImageView ivLearningSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivLearningSetting == null) {
        break missingId;
      }

      id = R.id.iv_next;
      AppCompatImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_practice;
      AppCompatImageView ivPractice = ViewBindings.findChildViewById(rootView, id);
      if (ivPractice == null) {
        break missingId;
      }

      id = R.id.iv_share;
      AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_shot_video_complete;
      AppCompatImageView ivShotVideoComplete = ViewBindings.findChildViewById(rootView, id);
      if (ivShotVideoComplete == null) {
        break missingId;
      }

      id = R.id.iv_show_subtitle;
      AppCompatImageView ivShowSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (ivShowSubtitle == null) {
        break missingId;
      }

      id = R.id.iv_video_play;
      AppCompatImageView ivVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      id = R.id.iv_video_setting;
      AppCompatImageView ivVideoSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoSetting == null) {
        break missingId;
      }

      id = R.id.learning_loading;
      SpinKitView learningLoading = ViewBindings.findChildViewById(rootView, id);
      if (learningLoading == null) {
        break missingId;
      }

      id = R.id.ll_video_control;
      LinearLayoutCompat llVideoControl = ViewBindings.findChildViewById(rootView, id);
      if (llVideoControl == null) {
        break missingId;
      }

      id = R.id.rl_collection_control;
      RelativeLayout rlCollectionControl = ViewBindings.findChildViewById(rootView, id);
      if (rlCollectionControl == null) {
        break missingId;
      }

      id = R.id.rl_collection_subtitle;
      RelativeLayout rlCollectionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (rlCollectionSubtitle == null) {
        break missingId;
      }

      id = R.id.rl_collection_topic;
      RelativeLayout rlCollectionTopic = ViewBindings.findChildViewById(rootView, id);
      if (rlCollectionTopic == null) {
        break missingId;
      }

      id = R.id.rl_show_subtitle;
      ConstraintLayout rlShowSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (rlShowSubtitle == null) {
        break missingId;
      }

      id = R.id.rv_choice_answer;
      RecyclerView rvChoiceAnswer = ViewBindings.findChildViewById(rootView, id);
      if (rvChoiceAnswer == null) {
        break missingId;
      }

      id = R.id.space_subtitle;
      Space spaceSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (spaceSubtitle == null) {
        break missingId;
      }

      id = R.id.tb_subtitle_english;
      TagFlowLayout tbSubtitleEnglish = ViewBindings.findChildViewById(rootView, id);
      if (tbSubtitleEnglish == null) {
        break missingId;
      }

      id = R.id.tfl_topic_answer;
      TagFlowLayout tflTopicAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tflTopicAnswer == null) {
        break missingId;
      }

      id = R.id.tfl_topic_text;
      TagFlowLayout tflTopicText = ViewBindings.findChildViewById(rootView, id);
      if (tflTopicText == null) {
        break missingId;
      }

      id = R.id.tv_choice_topic_text;
      AppCompatTextView tvChoiceTopicText = ViewBindings.findChildViewById(rootView, id);
      if (tvChoiceTopicText == null) {
        break missingId;
      }

      id = R.id.tv_listen_again;
      AppCompatTextView tvListenAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvListenAgain == null) {
        break missingId;
      }

      id = R.id.tv_remaining_time;
      AppCompatTextView tvRemainingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingTime == null) {
        break missingId;
      }

      id = R.id.tv_subtitle_chinese;
      AppCompatTextView tvSubtitleChinese = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleChinese == null) {
        break missingId;
      }

      id = R.id.tv_topic_close;
      AppCompatTextView tvTopicClose = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicClose == null) {
        break missingId;
      }

      id = R.id.tv_topic_progress;
      AppCompatTextView tvTopicProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicProgress == null) {
        break missingId;
      }

      id = R.id.tv_topic_title;
      AppCompatTextView tvTopicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicTitle == null) {
        break missingId;
      }

      // The player is required like every other view; a layout without it fails binding rather
      // than yielding a partial binding.
      id = R.id.video_player;
      EmptyMultiControlVideo videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // This is the last lookup. If it fails, every earlier view was found and id holds
      // R.id.video_cover for the report.
      id = R.id.video_cover;
      AppCompatImageView videoCover = ViewBindings.findChildViewById(rootView, id);
      if (videoCover == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a FrameLayout; any other root type throws
      // ClassCastException here, after all children were found. The arguments follow the
      // constructor's parameter order exactly.
      return new ActivityCollectionLearningBinding((FrameLayout) rootView, countdownProgress,
          ivAnalysis, ivBack, ivCollectionSubtitleState, ivFeedback, ivLearningSetting, ivNext,
          ivPractice, ivShare, ivShotVideoComplete, ivShowSubtitle, ivVideoPlay, ivVideoSetting,
          learningLoading, llVideoControl, rlCollectionControl, rlCollectionSubtitle,
          rlCollectionTopic, rlShowSubtitle, rvChoiceAnswer, spaceSubtitle, tbSubtitleEnglish,
          tflTopicAnswer, tflTopicText, tvChoiceTopicText, tvListenAgain, tvRemainingTime,
          tvSubtitleChinese, tvTopicClose, tvTopicProgress, tvTopicTitle, videoPlayer, videoCover);
    }
    // Reached only through a break, so id is the first unresolved view's id. getResourceName turns
    // it into the package:type/entry form for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException to match the null lookup that caused it; inflate lets it
    // propagate to its caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
