/*
 * Binding that serves a RelativeLayout root, which getRoot reads directly from the reassignable
 * public rootView field on each call.
 */
package com.zalravia.universal.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentRenrabexMainVideoBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
