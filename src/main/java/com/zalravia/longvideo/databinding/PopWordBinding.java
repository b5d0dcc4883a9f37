/*
 * Implements ViewBinding with a public LinearLayout field as root, and getRoot returns that field
 * directly.
 */
package com.zalravia.longvideo.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PopWordBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
