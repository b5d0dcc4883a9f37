/*
 * Implements ViewBinding with a CoordinatorLayout root; getRoot gives back whatever object the
 * public rootView field holds when called.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityProgramDetailBinding implements ViewBinding {
  @NonNull
  public CoordinatorLayout rootView;

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
