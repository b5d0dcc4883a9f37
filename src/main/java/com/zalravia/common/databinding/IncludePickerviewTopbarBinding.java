/*
 * getRoot returns the RelativeLayout held in the public rootView field, which must be assigned
 * before any call.
 */
package com.zalravia.common.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludePickerviewTopbarBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
