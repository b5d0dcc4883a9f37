/*
 * Holds the CoordinatorLayout root of one layout and returns that exact type from getRoot, as
 * ViewBinding requires.
 */
package com.zalravia.common.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class WordTranslateBotomDialogBinding implements ViewBinding {
  @NonNull
  public CoordinatorLayout rootView;

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
