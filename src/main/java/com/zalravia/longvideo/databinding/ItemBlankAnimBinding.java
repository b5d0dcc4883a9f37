/*
 * Uses a single AppCompatTextView as the whole binding; that text view is the root that getRoot
 * returns.
 */
package com.zalravia.longvideo.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class ItemBlankAnimBinding implements ViewBinding {
  @NonNull
  public AppCompatTextView rootView;

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }
}
