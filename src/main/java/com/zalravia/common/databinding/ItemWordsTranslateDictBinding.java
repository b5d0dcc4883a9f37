/*
 * getRoot returns the QMUILinearLayout held in the public rootView field, which must be assigned
 * before any call.
 */
package com.zalravia.common.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

public final class ItemWordsTranslateDictBinding implements ViewBinding {
  @NonNull
  public QMUILinearLayout rootView;

  @Override
  @NonNull
  public QMUILinearLayout getRoot() {
    return rootView;
  }
}
