/*
 * Gives ViewBinding callers a QMUIConstraintLayout root by returning whatever object was last
 * assigned to the public rootView field.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.layout.QMUIConstraintLayout;

public final class ActivityProgramItemRcvItemRadioBinding implements ViewBinding {
  @NonNull
  public QMUIConstraintLayout rootView;

  @Override
  @NonNull
  public QMUIConstraintLayout getRoot() {
    return rootView;
  }
}
