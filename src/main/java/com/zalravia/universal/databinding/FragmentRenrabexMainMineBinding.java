/*
 * Exposes a QMUIObservableScrollView as the binding's root view; getRoot returns the current value
 * of the public rootView field without any checks.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.QMUIObservableScrollView;

public final class FragmentRenrabexMainMineBinding implements ViewBinding {
  @NonNull
  public QMUIObservableScrollView rootView;

  @Override
  @NonNull
  public QMUIObservableScrollView getRoot() {
    return rootView;
  }
}
