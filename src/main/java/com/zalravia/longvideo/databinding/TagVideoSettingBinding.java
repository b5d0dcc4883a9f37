/*
 * ViewBinding holder whose getRoot returns the public AppCompatTextView field, which is null until
 * it is assigned.
 */
package com.zalravia.longvideo.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class TagVideoSettingBinding implements ViewBinding {
  @NonNull
  public AppCompatTextView rootView;

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }
}
