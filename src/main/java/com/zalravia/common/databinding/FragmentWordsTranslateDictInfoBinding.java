/*
 * getRoot returns the FrameLayout held in the public rootView field, which must be assigned before
 * use.
 */
package com.zalravia.common.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentWordsTranslateDictInfoBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
