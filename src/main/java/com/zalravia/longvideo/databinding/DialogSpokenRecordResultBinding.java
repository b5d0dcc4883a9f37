/*
 * Holds direct references to the views of the dialog_spoken_record_result layout, so callers can
 * reach them without repeated lookups. A caller gets an instance in one of two ways: from inflate,
 * which inflates the layout and passes its root to bind, or from bind directly on a root that is
 * already inflated. bind looks up the required children by id in a fixed order. It either builds
 * the object with all of them or throws, naming the first id it could not find. The root must be a
 * ShadowLayout, and it is stored twice, as rootView and as rootShadowLayout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.lihang.ShadowLayout;
import com.zalravia.common.widget.progress.NumberProgressBar;
import com.zalravia.longvideo.R;

/**
 * Every field is final and set once in the constructor, so a binding never points at a different
 * view after creation.
 */
public final class DialogSpokenRecordResultBinding implements ViewBinding {
  /**
   * Outermost view of the layout and the value getRoot returns; bind passes this same object as
   * rootShadowLayout too.
   */
  @NonNull
  public final ShadowLayout rootView;

  @NonNull
  public final ConstraintLayout clRecordScore;

  @NonNull
  public final ConstraintLayout clRecordVip;

  @NonNull
  public final SpinKitView ivLoading;

  @NonNull
  public final AppCompatImageView ivLookScore;

  @NonNull
  public final AppCompatImageView ivRecordResult;

  @NonNull
  public final AppCompatImageView ivScoreMask;

  @NonNull
  public final NumberProgressBar progressCompleteness;

  @NonNull
  public final NumberProgressBar progressCorrectness;

  @NonNull
  public final NumberProgressBar progressFluency;

  @NonNull
  public final RelativeLayout rlContinue;

  @NonNull
  public final RelativeLayout rlRecordClose;

  /**
   * Same instance as rootView, taken by casting the root instead of by an id lookup, so it can
   * never be reported as missing.
   */
  @NonNull
  public final ShadowLayout rootShadowLayout;

  @NonNull
  public final AppCompatTextView tvContinue;

  @NonNull
  public final AppCompatTextView tvRecordCompleteness;

  @NonNull
  public final AppCompatTextView tvRecordCompletenessScore;

  @NonNull
  public final AppCompatTextView tvRecordCorrectness;

  @NonNull
  public final AppCompatTextView tvRecordCorrectnessScore;

  @NonNull
  public final AppCompatTextView tvRecordExplanation;

  @NonNull
  public final AppCompatTextView tvRecordFluency;

  @NonNull
  public final AppCompatTextView tvRecordFluencyScore;

  @NonNull
  public final AppCompatTextView tvRecordThisScore;

  @NonNull
  public final AppCompatTextView tvRecordTitle;

  @NonNull
  public final AppCompatTextView tvVipContinue;

  /**
   * Stores the arguments as given and does no null checks of its own; bind is the path that makes
   * sure each view was actually found.
   */
  public DialogSpokenRecordResultBinding(@NonNull ShadowLayout rootView,
      @NonNull ConstraintLayout clRecordScore, @NonNull ConstraintLayout clRecordVip,
      @NonNull SpinKitView ivLoading, @NonNull AppCompatImageView ivLookScore,
      @NonNull AppCompatImageView ivRecordResult, @NonNull AppCompatImageView ivScoreMask,
      @NonNull NumberProgressBar progressCompleteness,
      @NonNull NumberProgressBar progressCorrectness, @NonNull NumberProgressBar progressFluency,
      @NonNull RelativeLayout rlContinue, @NonNull RelativeLayout rlRecordClose,
      @NonNull ShadowLayout rootShadowLayout, @NonNull AppCompatTextView tvContinue,
      @NonNull AppCompatTextView tvRecordCompleteness,
      @NonNull AppCompatTextView tvRecordCompletenessScore,
      @NonNull AppCompatTextView tvRecordCorrectness,
      @NonNull AppCompatTextView tvRecordCorrectnessScore,
      @NonNull AppCompatTextView tvRecordExplanation, @NonNull AppCompatTextView tvRecordFluency,
      @NonNull AppCompatTextView tvRecordFluencyScore,
      @NonNull AppCompatTextView tvRecordThisScore, @NonNull AppCompatTextView tvRecordTitle,
      @NonNull AppCompatTextView tvVipContinue) {
    this.rootView = rootView;
    this.clRecordScore = clRecordScore;
    this.clRecordVip = clRecordVip;
    this.ivLoading = ivLoading;
    this.ivLookScore = ivLookScore;
    this.ivRecordResult = ivRecordResult;
    this.ivScoreMask = ivScoreMask;
    this.progressCompleteness = progressCompleteness;
    this.progressCorrectness = progressCorrectness;
    this.progressFluency = progressFluency;
    this.rlContinue = rlContinue;
    this.rlRecordClose = rlRecordClose;
    this.rootShadowLayout = rootShadowLayout;
    this.tvContinue = tvContinue;
    this.tvRecordCompleteness = tvRecordCompleteness;
    this.tvRecordCompletenessScore = tvRecordCompletenessScore;
    this.tvRecordCorrectness = tvRecordCorrectness;
    this.tvRecordCorrectnessScore = tvRecordCorrectnessScore;
    this.tvRecordExplanation = tvRecordExplanation;
    this.tvRecordFluency = tvRecordFluency;
    this.tvRecordFluencyScore = tvRecordFluencyScore;
    this.tvRecordThisScore = tvRecordThisScore;
    this.tvRecordTitle = tvRecordTitle;
    this.tvVipContinue = tvVipContinue;
  }

  /**
   * Returns the outermost view, which a host must add to show this layout; it is typed as
   * ShadowLayout so no cast is needed.
   */
  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSpokenRecordResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the root's layout attributes be resolved against the
    // parent's type, without adding the root yet.
    View root = inflater.inflate(R.layout.dialog_spoken_record_result, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any required id missing from the inflated layout makes this call throw a
    // NullPointerException from bind.
    return bind(root);
  }

  /**
   * Works on any inflated root of this layout. If no view is missing and the root is not a
   * ShadowLayout, the cast below throws ClassCastException.
   */
  @NonNull
  public static DialogSpokenRecordResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Example: with iv_loading absent, the checks for cl_record_score and cl_record_vip pass. The
    // next lookup returns null, the break skips every later check, and id is still R.id.iv_loading
    // when control reaches the message below.
    missingId: {
      id = R.id.cl_record_score;
      // The search covers the views inside rootView; the result is already typed by the
      // assignment, so no cast is written.
      ConstraintLayout clRecordScore = ViewBindings.findChildViewById(rootView, id);
      if (clRecordScore == null) {
        break missingId;
      }

      id = R.id.cl_record_vip;
      ConstraintLayout clRecordVip = ViewBindings.findChildViewById(rootView, id);
      if (clRecordVip == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      SpinKitView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_look_score;
      AppCompatImageView ivLookScore = ViewBindings.findChildViewById(rootView, id);
      if (ivLookScore == null) {
        break missingId;
      }

      id = R.id.iv_record_result;
      AppCompatImageView ivRecordResult = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordResult == null) {
        break missingId;
      }

      id = R.id.iv_score_mask;
      AppCompatImageView ivScoreMask = ViewBindings.findChildViewById(rootView, id);
      if (ivScoreMask == null) {
        break missingId;
      }

      id = R.id.progress_completeness;
      NumberProgressBar progressCompleteness = ViewBindings.findChildViewById(rootView, id);
      if (progressCompleteness == null) {
        break missingId;
      }

      id = R.id.progress_correctness;
      NumberProgressBar progressCorrectness = ViewBindings.findChildViewById(rootView, id);
      if (progressCorrectness == null) {
        break missingId;
      }

      id = R.id.progress_fluency;
      NumberProgressBar progressFluency = ViewBindings.findChildViewById(rootView, id);
      if (progressFluency == null) {
        break missingId;
      }

      id = R.id.rl_continue;
      RelativeLayout rlContinue = ViewBindings.findChildViewById(rootView, id);
      if (rlContinue == null) {
        break missingId;
      }

      id = R.id.rl_record_close;
      RelativeLayout rlRecordClose = ViewBindings.findChildViewById(rootView, id);
      if (rlRecordClose == null) {
        break missingId;
      }

      // This cast runs after the rl_record_close check. A wrong root type with an earlier view
      // missing is therefore reported as a missing view. Otherwise it throws ClassCastException
      // here, before the text views are checked.
      ShadowLayout rootShadowLayout = (ShadowLayout) rootView;

      id = R.id.tv_continue;
      AppCompatTextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tv_record_completeness;
      AppCompatTextView tvRecordCompleteness = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordCompleteness == null) {
        break missingId;
      }

      id = R.id.tv_record_completeness_score;
      AppCompatTextView tvRecordCompletenessScore = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordCompletenessScore == null) {
        break missingId;
      }

      id = R.id.tv_record_correctness;
      AppCompatTextView tvRecordCorrectness = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordCorrectness == null) {
        break missingId;
      }

      id = R.id.tv_record_correctness_score;
      AppCompatTextView tvRecordCorrectnessScore = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordCorrectnessScore == null) {
        break missingId;
      }

      id = R.id.tv_record_explanation;
      AppCompatTextView tvRecordExplanation = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordExplanation == null) {
        break missingId;
      }

      id = R.id.tv_record_fluency;
      AppCompatTextView tvRecordFluency = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordFluency == null) {
        break missingId;
      }

      id = R.id.tv_record_fluency_score;
      AppCompatTextView tvRecordFluencyScore = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordFluencyScore == null) {
        break missingId;
      }

      id = R.id.tv_record_this_score;
      AppCompatTextView tvRecordThisScore = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordThisScore == null) {
        break missingId;
      }

      id = R.id.tv_record_title;
      AppCompatTextView tvRecordTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTitle == null) {
        break missingId;
      }

      id = R.id.tv_vip_continue;
      AppCompatTextView tvVipContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvVipContinue == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. rootView is cast again for the first
      // argument, so the result holds one ShadowLayout in two fields.
      return new DialogSpokenRecordResultBinding((ShadowLayout) rootView, clRecordScore,
          clRecordVip, ivLoading, ivLookScore, ivRecordResult, ivScoreMask, progressCompleteness,
          progressCorrectness, progressFluency, rlContinue, rlRecordClose, rootShadowLayout,
          tvContinue, tvRecordCompleteness, tvRecordCompletenessScore, tvRecordCorrectness,
          tvRecordCorrectnessScore, tvRecordExplanation, tvRecordFluency, tvRecordFluencyScore,
          tvRecordThisScore, tvRecordTitle, tvVipContinue);
    }
    // getResourceName turns the int id into its package:type/entry name, such as one ending in
    // id/tv_vip_continue, so the message names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a layout without a required view fails when bind is called, not later at
    // some field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
