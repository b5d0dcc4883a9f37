/*
 * Exposes a RelativeLayout root through getRoot for ViewBinding; rootView is public and nothing
 * here assigns it.
 */
package com.zalravia.common.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class NotificationAudioBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
