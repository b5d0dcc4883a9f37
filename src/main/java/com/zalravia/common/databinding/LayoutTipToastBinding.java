/*
 * Exposes a LinearLayout root through getRoot for ViewBinding; rootView is public and nothing here
 * assigns it.
 */
package com.zalravia.common.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutTipToastBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
