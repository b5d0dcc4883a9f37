/*
 * Binds the activity_spoken_review_start layout, exposing its ConstraintLayout root, iv_back and
 * tv_start_review as typed fields. inflate builds the tree and passes it to bind, which looks up
 * iv_back and then tv_start_review and throws if either is absent.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.longvideo.R;

public final class ActivitySpokenReviewStartBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatTextView tvStartReview;

  /**
   * Stores the references unchecked; bind is the path that verifies them first.
   */
  public ActivitySpokenReviewStartBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatTextView tvStartReview) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvStartReview = tvStartReview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpokenReviewStartBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is created without container layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpokenReviewStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_spoken_review_start, parent, false);
    // addView is called on parent here, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpokenReviewStartBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // Reached only once iv_back was found, so when both views are absent the error names
      // iv_back.
      id = R.id.tv_start_review;
      AppCompatTextView tvStartReview = ViewBindings.findChildViewById(rootView, id);
      if (tvStartReview == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout.
      return new ActivitySpokenReviewStartBinding((ConstraintLayout) rootView, ivBack,
          tvStartReview);
    }
    // Converts the id of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
