/*
 * Exposes a LinearLayout as the binding root through a public mutable field; getRoot returns that
 * field as is.
 */
package com.zalravia.universal.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogMessageConfirmV2Binding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
