/*
 * Exposes a CoordinatorLayout as the binding's root; getRoot returns the value stored in the
 * public rootView field when called.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentMainIpaBinding implements ViewBinding {
  @NonNull
  public CoordinatorLayout rootView;

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
