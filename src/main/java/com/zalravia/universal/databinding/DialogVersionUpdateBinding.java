/*
 * Exposes a ConstraintLayout root through a public, non-final field; getRoot returns whatever
 * value callers last assigned to it here.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogVersionUpdateBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
