/*
 * Presents a LinearLayout through the ViewBinding interface; getRoot simply returns whatever the
 * public rootView field currently holds.
 */
package com.zalravia.universal.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityCommonTitleviewRecyclerviewBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
