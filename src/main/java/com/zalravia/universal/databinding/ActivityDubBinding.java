/*
 * Presents a ConstraintLayout through the ViewBinding interface; getRoot simply returns whatever
 * the public rootView field currently holds.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityDubBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
