/*
 * Exposes a LinearLayout root to ViewBinding callers by returning the public rootView field's
 * current value from getRoot.
 */
package com.zalravia.universal.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityMixVideoResultBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
