/*
 * Uses a public ConstraintLayout field as the ViewBinding root; getRoot returns that field's
 * current value with no lookup.
 */
package com.zalravia.longvideo.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutSpokenFillBlankBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
