/*
 * Returns the RelativeLayout stored in the public, reassignable rootView field as this
 * ViewBinding's root.
 */
package com.zalravia.universal.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityProgramBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
