/*
 * Binds the dialog_feedback_reason layout, a LinearLayout holding a confirm image and a
 * RecyclerView; inflate builds it and bind resolves both children by id, throwing if either is
 * absent.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.longvideo.R;

public final class DialogFeedbackReasonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView confirm;

  @NonNull
  public final RecyclerView reasonList;

  public DialogFeedbackReasonBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView confirm, @NonNull RecyclerView reasonList) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.reasonList = reasonList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFeedbackReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; when attachToParent is true the root is added below, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_feedback_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFeedbackReasonBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      // iv_confirm is checked first, so if both children are absent the error names iv_confirm.
      id = R.id.iv_confirm;
      AppCompatImageView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      // Same id as the list in DialogFeedbackBinding, resolved here only within this layout's own
      // tree.
      id = R.id.rv_feedback_reason;
      RecyclerView reasonList = ViewBindings.findChildViewById(rootView, id);
      if (reasonList == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; another type throws ClassCastException here.
      return new DialogFeedbackReasonBinding((LinearLayout) rootView, confirm, reasonList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
