/*
 * Presents a LinearLayoutCompat through the ViewBinding interface; getRoot simply returns whatever
 * the public rootView field currently holds, unchanged.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class ActivityCollectVideoStudyBinding implements ViewBinding {
  @NonNull
  public LinearLayoutCompat rootView;

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
