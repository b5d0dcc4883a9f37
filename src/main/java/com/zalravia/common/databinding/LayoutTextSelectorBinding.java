/*
 * Holds the LinearLayout root of one layout; getRoot returns whatever the public rootView field
 * currently holds.
 */
package com.zalravia.common.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutTextSelectorBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
