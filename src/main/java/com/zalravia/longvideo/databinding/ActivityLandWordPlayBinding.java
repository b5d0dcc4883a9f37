/*
 * Holds typed references to the views of the activity_land_word_play layout: a RelativeLayout root
 * plus twelve required children, among them four image views, five text views, a tag flow layout
 * and a video player. An instance comes either from inflate, which builds the layout and then
 * hands the root to bind, or from bind on a root that is already inflated. bind looks up each
 * child by id and either returns a binding with every field set or throws, so a returned instance
 * has no null fields. getRoot returns the root so it can be placed in a window or parent.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.common.widget.flowlayout.TagFlowLayout;
import com.zalravia.common.widget.video.EmptyMultiControlVideo;
import com.zalravia.longvideo.R;

public final class ActivityLandWordPlayBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivWordPlayBack;

  @NonNull
  public final AppCompatImageView ivWordReplay;

  @NonNull
  public final AppCompatImageView ivWordSpeedLow;

  @NonNull
  public final AppCompatImageView ivWordSpeedQuick;

  @NonNull
  public final LinearLayoutCompat llCollectControlVideo;

  @NonNull
  public final RelativeLayout rlWordInfo;

  @NonNull
  public final TagFlowLayout tbSubtitle;

  @NonNull
  public final AppCompatTextView tvChineseSubtitle;

  @NonNull
  public final AppCompatTextView tvWord;

  @NonNull
  public final AppCompatTextView tvWordParaphrase;

  @NonNull
  public final AppCompatTextView tvWordPronunciation;

  @NonNull
  public final EmptyMultiControlVideo videoPlayer;

  /**
   * Stores the references without checking them; the NonNull annotations are the only guard, so
   * any caller other than bind must supply every view itself.
   */
  public ActivityLandWordPlayBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivWordPlayBack, @NonNull AppCompatImageView ivWordReplay,
      @NonNull AppCompatImageView ivWordSpeedLow, @NonNull AppCompatImageView ivWordSpeedQuick,
      @NonNull LinearLayoutCompat llCollectControlVideo, @NonNull RelativeLayout rlWordInfo,
      @NonNull TagFlowLayout tbSubtitle, @NonNull AppCompatTextView tvChineseSubtitle,
      @NonNull AppCompatTextView tvWord, @NonNull AppCompatTextView tvWordParaphrase,
      @NonNull AppCompatTextView tvWordPronunciation, @NonNull EmptyMultiControlVideo videoPlayer) {
    this.rootView = rootView;
    this.ivWordPlayBack = ivWordPlayBack;
    this.ivWordReplay = ivWordReplay;
    this.ivWordSpeedLow = ivWordSpeedLow;
    this.ivWordSpeedQuick = ivWordSpeedQuick;
    this.llCollectControlVideo = llCollectControlVideo;
    this.rlWordInfo = rlWordInfo;
    this.tbSubtitle = tbSubtitle;
    this.tvChineseSubtitle = tvChineseSubtitle;
    this.tvWord = tvWord;
    this.tvWordParaphrase = tvWordParaphrase;
    this.tvWordPronunciation = tvWordPronunciation;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandWordPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is created detached and its layout params come
    // only from the layout file.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandWordPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then adding the view by hand means a non-null parent
    // still supplies layout params, while inflate returns the layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_land_word_play, parent, false);
    // With attachToParent true the parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandWordPlayBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the id of the
    // lookup that failed, which the error path below turns into a name.
    int id;
    // Each break leaves the block at the first missing view and skips the remaining lookups; for
    // example, if tb_subtitle is absent, six lookups succeed, id equals R.id.tb_subtitle, and
    // control jumps to the throw.
    missingId: {
      id = R.id.iv_word_play_back;
      AppCompatImageView ivWordPlayBack = ViewBindings.findChildViewById(rootView, id);
      if (ivWordPlayBack == null) {
        break missingId;
      }

      id = R.id.iv_word_replay;
      AppCompatImageView ivWordReplay = ViewBindings.findChildViewById(rootView, id);
      if (ivWordReplay == null) {
        break missingId;
      }

      id = R.id.iv_word_speed_low;
      AppCompatImageView ivWordSpeedLow = ViewBindings.findChildViewById(rootView, id);
      if (ivWordSpeedLow == null) {
        break missingId;
      }

      id = R.id.iv_word_speed_quick;
      AppCompatImageView ivWordSpeedQuick = ViewBindings.findChildViewById(rootView, id);
      if (ivWordSpeedQuick == null) {
        break missingId;
      }

      id = R.id.ll_collect_control_video;
      LinearLayoutCompat llCollectControlVideo = ViewBindings.findChildViewById(rootView, id);
      if (llCollectControlVideo == null) {
        break missingId;
      }

      id = R.id.rl_word_info;
      RelativeLayout rlWordInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlWordInfo == null) {
        break missingId;
      }

      id = R.id.tb_subtitle;
      TagFlowLayout tbSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tbSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_chinese_subtitle;
      AppCompatTextView tvChineseSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChineseSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_word;
      AppCompatTextView tvWord = ViewBindings.findChildViewById(rootView, id);
      if (tvWord == null) {
        break missingId;
      }

      id = R.id.tv_word_Paraphrase;
      AppCompatTextView tvWordParaphrase = ViewBindings.findChildViewById(rootView, id);
      if (tvWordParaphrase == null) {
        break missingId;
      }

      id = R.id.tv_word_pronunciation;
      AppCompatTextView tvWordPronunciation = ViewBindings.findChildViewById(rootView, id);
      if (tvWordPronunciation == null) {
        break missingId;
      }

      id = R.id.video_player;
      EmptyMultiControlVideo videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; a root of any other type fails here
      // with a ClassCastException.
      return new ActivityLandWordPlayBinding((RelativeLayout) rootView, ivWordPlayBack, ivWordReplay,
          ivWordSpeedLow, ivWordSpeedQuick, llCollectControlVideo, rlWordInfo, tbSubtitle,
          tvChineseSubtitle, tvWord, tvWordParaphrase, tvWordPronunciation, videoPlayer);
    }
    // getResourceName turns the numeric id into a readable name of the form package:type/entry, so
    // the exception message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
