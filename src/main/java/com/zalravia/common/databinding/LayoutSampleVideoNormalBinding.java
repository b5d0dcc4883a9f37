/*
 * Holds the RelativeLayout root of one layout and returns it from getRoot, as ViewBinding
 * requires.
 */
package com.zalravia.common.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutSampleVideoNormalBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
