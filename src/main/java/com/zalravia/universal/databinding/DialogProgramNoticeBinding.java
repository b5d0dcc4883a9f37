/*
 * Exposes a RelativeLayout as the binding root in a public mutable field; getRoot returns the
 * reference currently assigned there.
 */
package com.zalravia.universal.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogProgramNoticeBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
