/*
 * Keeps a NestedScrollView as the root view field and returns it from getRoot, as ViewBinding
 * requires.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class FragmentDubbingBinding implements ViewBinding {
  @NonNull
  public NestedScrollView rootView;

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }
}
