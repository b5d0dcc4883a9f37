/*
 * Exposes the question-image item, whose root is an AppCompatImageView, through getRoot, returning
 * whatever rootView currently holds.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

public final class RcvItemSysQuestionImageBinding implements ViewBinding {
  @NonNull
  public AppCompatImageView rootView;

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }
}
