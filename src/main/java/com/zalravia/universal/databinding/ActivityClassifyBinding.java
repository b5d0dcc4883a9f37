/*
 * Presents a FrameLayout through the ViewBinding interface; getRoot hands back whatever the public
 * rootView field holds.
 */
package com.zalravia.universal.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityClassifyBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
