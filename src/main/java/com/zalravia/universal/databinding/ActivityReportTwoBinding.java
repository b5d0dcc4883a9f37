/*
 * Gives callers a FrameLayout root through getRoot, which returns the public, non-final rootView
 * field as it stands.
 */
package com.zalravia.universal.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityReportTwoBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
