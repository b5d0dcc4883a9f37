/*
 * Uses an AppCompatImageView itself as the binding root, stored in a public mutable field that
 * getRoot returns as is.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

public final class DialogCourseFeeRulesBinding implements ViewBinding {
  @NonNull
  public AppCompatImageView rootView;

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

}
