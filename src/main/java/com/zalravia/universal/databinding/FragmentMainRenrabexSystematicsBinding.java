/*
 * Provides this binding's LinearLayout root; getRoot reads the public rootView field directly, so
 * later assignments change its result.
 */
package com.zalravia.universal.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentMainRenrabexSystematicsBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
