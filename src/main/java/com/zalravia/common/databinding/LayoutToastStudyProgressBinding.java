/*
 * Holds the QMUIRelativeLayout root of one layout and returns that exact type from getRoot, as
 * ViewBinding requires.
 */
package com.zalravia.common.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

public final class LayoutToastStudyProgressBinding implements ViewBinding {
  @NonNull
  public QMUIRelativeLayout rootView;

  @Override
  @NonNull
  public QMUIRelativeLayout getRoot() {
    return rootView;
  }
}
