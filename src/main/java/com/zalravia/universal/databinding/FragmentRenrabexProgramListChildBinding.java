/*
 * Provides a FrameLayout as this binding's root; getRoot returns the public rootView field's
 * current value, reflecting any later reassignment.
 */
package com.zalravia.universal.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentRenrabexProgramListChildBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
