/*
 * ViewBinding holder whose getRoot returns the public rootView field, which is null until
 * something assigns it.
 */
package com.zalravia.longvideo.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TabFeedbackBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
