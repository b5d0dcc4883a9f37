/*
 * Binds the activity_spoken_answer layout to typed fields: inflate inflates the layout and passes
 * its root to bind, which looks up four required children by id and builds the object only if all
 * of them are present. getRoot returns the ConstraintLayout root that is placed on screen.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalravia.common.widget.progress.NumberProgressBar;
import com.zalravia.longvideo.R;

public final class ActivitySpokenAnswerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final NumberProgressBar progressSpokenLearning;

  /**
   * Typed as a plain View, so only base View methods are available on it without a cast.
   */
  @NonNull
  public final View vTop;

  @NonNull
  public final ViewPager2 vpSpokenLearning;

  public ActivitySpokenAnswerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull NumberProgressBar progressSpokenLearning,
      @NonNull View vTop, @NonNull ViewPager2 vpSpokenLearning) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.progressSpokenLearning = progressSpokenLearning;
    this.vTop = vTop;
    this.vpSpokenLearning = vpSpokenLearning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpokenAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpokenAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build LayoutParams; attaching happens by hand below, and a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_spoken_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpokenAnswerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order of the fields and stop at the first missing id, whose value stays
    // in id for the message; for example, if v_top and vp_spoken_learning are both missing, v_top
    // is the one reported.
    missingId: {
      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.progress_spoken_learning;
      NumberProgressBar progressSpokenLearning = ViewBindings.findChildViewById(rootView, id);
      if (progressSpokenLearning == null) {
        break missingId;
      }

      id = R.id.v_top;
      View vTop = ViewBindings.findChildViewById(rootView, id);
      if (vTop == null) {
        break missingId;
      }

      id = R.id.vp_spoken_learning;
      ViewPager2 vpSpokenLearning = ViewBindings.findChildViewById(rootView, id);
      if (vpSpokenLearning == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a layout with a different root type fails
      // with a ClassCastException even though every child was found.
      return new ActivitySpokenAnswerBinding((ConstraintLayout) rootView, ivClose,
          progressSpokenLearning, vTop, vpSpokenLearning);
    }
    // Turns the failing id into its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
