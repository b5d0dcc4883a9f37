/*
 * Holds a QMUIFrameLayout in a public, reassignable rootView field and hands that same view back
 * from getRoot.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.layout.QMUIFrameLayout;

public final class ItemFeedBackBinding implements ViewBinding {

  @NonNull
  public QMUIFrameLayout rootView;

  @Override
  @NonNull
  public QMUIFrameLayout getRoot() {
    return rootView;
  }
}
