/*
 * Implements ViewBinding with a LinearLayoutCompat root kept in a public field; getRoot simply
 * returns that field.
 */
package com.zalravia.longvideo.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class ItemCategoryBinding implements ViewBinding {
  @NonNull
  public LinearLayoutCompat rootView;

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
