/*
 * Binds the judgment option item, whose whole layout is a single AppCompatTextView. bind therefore
 * does no child lookups: it rejects a null root, casts it, and uses the same view for both fields.
 * inflate creates R.layout.rcv_item_judgment_option and optionally adds it to the parent before
 * binding.
 */
package com.zalravia.kidcourse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.zalravia.kidcourse.R;

public final class RcvItemJudgmentOptionBinding implements ViewBinding {
  @NonNull
  public final AppCompatTextView rootView;

  /**
   * The same object as rootView: both fields name the one text view.
   */
  @NonNull
  public final AppCompatTextView optionTextView;

  public RcvItemJudgmentOptionBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView optionTextView) {
    this.rootView = rootView;
    this.optionTextView = optionTextView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemJudgmentOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rcv_item_judgment_option, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemJudgmentOptionBinding bind(@NonNull View rootView) {
    // A null root is the only failure checked, since there are no child IDs that could be missing.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an AppCompatTextView throws ClassCastException here.
    AppCompatTextView optionTextView = (AppCompatTextView) rootView;

    return new RcvItemJudgmentOptionBinding(optionTextView, optionTextView);
  }
}
