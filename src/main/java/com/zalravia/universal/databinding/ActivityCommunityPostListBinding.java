/*
 * Presents a RelativeLayout through the ViewBinding interface; getRoot simply returns whatever the
 * public rootView field currently holds.
 */
package com.zalravia.universal.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityCommunityPostListBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
