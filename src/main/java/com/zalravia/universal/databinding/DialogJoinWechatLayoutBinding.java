/*
 * Stores a FrameLayout root in a public, non-final field; getRoot returns whatever reference it
 * currently holds.
 */
package com.zalravia.universal.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogJoinWechatLayoutBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
