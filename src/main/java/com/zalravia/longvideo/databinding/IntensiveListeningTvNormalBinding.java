/*
 * Implements ViewBinding over one mutable RelativeLayout field, and getRoot returns that field's
 * current value.
 */
package com.zalravia.longvideo.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IntensiveListeningTvNormalBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
