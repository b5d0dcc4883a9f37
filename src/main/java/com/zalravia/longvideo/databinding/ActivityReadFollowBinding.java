/*
 * Holds typed references to the views of the activity_read_follow layout, so callers reach them as
 * fields instead of looking them up by id. A caller gets an instance from inflate, which inflates
 * the layout and hands its root to bind, or calls bind directly on a view already inflated from
 * that layout. bind finds each required child by id in a fixed order and builds the object only
 * once all of them are found; the constructor just stores what it is given. getRoot returns the
 * RelativeLayout at the top of the tree, which is the view to put on screen.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.common.widget.flowlayout.TagFlowLayout;
import com.zalravia.common.widget.progress.NumberProgressBar;
import com.zalravia.common.widget.video.EmptyMultiControlVideo;
import com.zalravia.common.widget.voice.WaveLineView;
import com.zalravia.longvideo.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Every field is final and is set once in the constructor, so an instance keeps pointing at the
 * views it was bound to even if the tree is changed later.
 */
public final class ActivityReadFollowBinding implements ViewBinding {
  /**
   * Top of the bound tree; bind casts the view it receives to this type, so a layout whose root is
   * not a RelativeLayout fails with a ClassCastException, and only after all children have been
   * found.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final GifImageView gifReadFollowPlaybackState;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivReadFollowPlayState;

  @NonNull
  public final AppCompatImageView ivReadFollowRecordState;

  @NonNull
  public final AppCompatImageView ivReadFollowRecordWarn;

  @NonNull
  public final AppCompatImageButton ivSwitchLanguage;

  @NonNull
  public final LinearLayoutCompat llReadFollowControl;

  @NonNull
  public final LinearLayoutCompat llReadFollowRecordResult;

  @NonNull
  public final NumberProgressBar progressCompletion;

  @NonNull
  public final NumberProgressBar progressFluency;

  @NonNull
  public final NumberProgressBar progressIntegrity;

  @NonNull
  public final RelativeLayout rlReadFollowPlaybackState;

  @NonNull
  public final RelativeLayout rlReadFollowSubtitle;

  @NonNull
  public final TagFlowLayout tbSubtitle;

  @NonNull
  public final AppCompatTextView tvChineseSubtitle;

  @NonNull
  public final AppCompatTextView tvCompletion;

  @NonNull
  public final AppCompatTextView tvFluency;

  @NonNull
  public final AppCompatTextView tvIntegrity;

  @NonNull
  public final AppCompatTextView tvReadFollowTotalScore;

  @NonNull
  public final EmptyMultiControlVideo videoPlayer;

  @NonNull
  public final WaveLineView waveLineView;

  public ActivityReadFollowBinding(@NonNull RelativeLayout rootView,
      @NonNull GifImageView gifReadFollowPlaybackState, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivReadFollowPlayState,
      @NonNull AppCompatImageView ivReadFollowRecordState,
      @NonNull AppCompatImageView ivReadFollowRecordWarn,
      @NonNull AppCompatImageButton ivSwitchLanguage,
      @NonNull LinearLayoutCompat llReadFollowControl,
      @NonNull LinearLayoutCompat llReadFollowRecordResult,
      @NonNull NumberProgressBar progressCompletion, @NonNull NumberProgressBar progressFluency,
      @NonNull NumberProgressBar progressIntegrity, @NonNull RelativeLayout rlReadFollowPlaybackState,
      @NonNull RelativeLayout rlReadFollowSubtitle, @NonNull TagFlowLayout tbSubtitle,
      @NonNull AppCompatTextView tvChineseSubtitle, @NonNull AppCompatTextView tvCompletion,
      @NonNull AppCompatTextView tvFluency, @NonNull AppCompatTextView tvIntegrity,
      @NonNull AppCompatTextView tvReadFollowTotalScore,
      @NonNull EmptyMultiControlVideo videoPlayer, @NonNull WaveLineView waveLineView) {
    this.rootView = rootView;
    this.gifReadFollowPlaybackState = gifReadFollowPlaybackState;
    this.ivBack = ivBack;
    this.ivReadFollowPlayState = ivReadFollowPlayState;
    this.ivReadFollowRecordState = ivReadFollowRecordState;
    this.ivReadFollowRecordWarn = ivReadFollowRecordWarn;
    this.ivSwitchLanguage = ivSwitchLanguage;
    this.llReadFollowControl = llReadFollowControl;
    this.llReadFollowRecordResult = llReadFollowRecordResult;
    this.progressCompletion = progressCompletion;
    this.progressFluency = progressFluency;
    this.progressIntegrity = progressIntegrity;
    this.rlReadFollowPlaybackState = rlReadFollowPlaybackState;
    this.rlReadFollowSubtitle = rlReadFollowSubtitle;
    this.tbSubtitle = tbSubtitle;
    this.tvChineseSubtitle = tvChineseSubtitle;
    this.tvCompletion = tvCompletion;
    this.tvFluency = tvFluency;
    this.tvIntegrity = tvIntegrity;
    this.tvReadFollowTotalScore = tvReadFollowTotalScore;
    this.videoPlayer = videoPlayer;
    this.waveLineView = waveLineView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes have no parent LayoutParams to be
   * built from, and the result is left detached.
   */
  @NonNull
  public static ActivityReadFollowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReadFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build LayoutParams that suit
    // parent while putting off the add; the view is attached below only when the caller asks for
    // it.
    View root = inflater.inflate(R.layout.activity_read_follow, parent, false);
    // Nothing checks parent here, so a true attachToParent with a null parent throws a
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation alone does not confirm that the ids exist; bind does, so a layout missing any
    // required view fails here rather than at first use.
    return bind(root);
  }

  @NonNull
  public static ActivityReadFollowBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed; each step below sets it before its lookup.
    int id;
    // Each lookup leaves this block at the first null and skips the rest, so the order decides
    // which view is reported when several are absent; for example, if both iv_back and
    // video_player are missing, the error names iv_back.
    missingId: {
      id = R.id.gif_read_follow_playback_state;
      GifImageView gifReadFollowPlaybackState = ViewBindings.findChildViewById(rootView, id);
      if (gifReadFollowPlaybackState == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_read_follow_play_state;
      AppCompatImageView ivReadFollowPlayState = ViewBindings.findChildViewById(rootView, id);
      if (ivReadFollowPlayState == null) {
        break missingId;
      }

      id = R.id.iv_read_follow_record_state;
      AppCompatImageView ivReadFollowRecordState = ViewBindings.findChildViewById(rootView, id);
      if (ivReadFollowRecordState == null) {
        break missingId;
      }

      id = R.id.iv_read_follow_record_warn;
      AppCompatImageView ivReadFollowRecordWarn = ViewBindings.findChildViewById(rootView, id);
      if (ivReadFollowRecordWarn == null) {
        break missingId;
      }

      id = R.id.iv_switch_language;
      AppCompatImageButton ivSwitchLanguage = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchLanguage == null) {
        break missingId;
      }

      id = R.id.ll_read_follow_control;
      LinearLayoutCompat llReadFollowControl = ViewBindings.findChildViewById(rootView, id);
      if (llReadFollowControl == null) {
        break missingId;
      }

      id = R.id.ll_read_follow_record_result;
      LinearLayoutCompat llReadFollowRecordResult = ViewBindings.findChildViewById(rootView, id);
      if (llReadFollowRecordResult == null) {
        break missingId;
      }

      id = R.id.progress_completion;
      NumberProgressBar progressCompletion = ViewBindings.findChildViewById(rootView, id);
      if (progressCompletion == null) {
        break missingId;
      }

      id = R.id.progress_fluency;
      NumberProgressBar progressFluency = ViewBindings.findChildViewById(rootView, id);
      if (progressFluency == null) {
        break missingId;
      }

      id = R.id.progress_integrity;
      NumberProgressBar progressIntegrity = ViewBindings.findChildViewById(rootView, id);
      if (progressIntegrity == null) {
        break missingId;
      }

      id = R.id.rl_read_follow_playback_state;
      RelativeLayout rlReadFollowPlaybackState = ViewBindings.findChildViewById(rootView, id);
      if (rlReadFollowPlaybackState == null) {
        break missingId;
      }

      id = R.id.rl_read_follow_subtitle;
      RelativeLayout rlReadFollowSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (rlReadFollowSubtitle == null) {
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

      id = R.id.tv_completion;
      AppCompatTextView tvCompletion = ViewBindings.findChildViewById(rootView, id);
      if (tvCompletion == null) {
        break missingId;
      }

      id = R.id.tv_fluency;
      AppCompatTextView tvFluency = ViewBindings.findChildViewById(rootView, id);
      if (tvFluency == null) {
        break missingId;
      }

      id = R.id.tv_integrity;
      AppCompatTextView tvIntegrity = ViewBindings.findChildViewById(rootView, id);
      if (tvIntegrity == null) {
        break missingId;
      }

      id = R.id.tv_read_follow_total_score;
      AppCompatTextView tvReadFollowTotalScore = ViewBindings.findChildViewById(rootView, id);
      if (tvReadFollowTotalScore == null) {
        break missingId;
      }

      id = R.id.video_player;
      EmptyMultiControlVideo videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // Last required view; getting past this check means all twenty-one children were found.
      id = R.id.waveLineView;
      WaveLineView waveLineView = ViewBindings.findChildViewById(rootView, id);
      if (waveLineView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast of rootView is not checked before this
      // point.
      return new ActivityReadFollowBinding((RelativeLayout) rootView, gifReadFollowPlaybackState,
          ivBack, ivReadFollowPlayState, ivReadFollowRecordState, ivReadFollowRecordWarn,
          ivSwitchLanguage, llReadFollowControl, llReadFollowRecordResult, progressCompletion,
          progressFluency, progressIntegrity, rlReadFollowPlaybackState, rlReadFollowSubtitle,
          tbSubtitle, tvChineseSubtitle, tvCompletion, tvFluency, tvIntegrity,
          tvReadFollowTotalScore, videoPlayer, waveLineView);
    }
    // Reached only through a break; getResourceName turns the failing numeric id into its
    // package:type/entry name for the message, and throws Resources.NotFoundException itself if
    // the resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull promise of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
