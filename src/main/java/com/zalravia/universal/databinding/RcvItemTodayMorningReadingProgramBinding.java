/*
 * Exposes the morning-reading program item, whose root is a RadiusCardView, through getRoot,
 * returning whatever rootView currently holds.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zalravia.common.widget.RadiusCardView;

public final class RcvItemTodayMorningReadingProgramBinding implements ViewBinding {
  @NonNull
  public RadiusCardView rootView;

  @Override
  @NonNull
  public RadiusCardView getRoot() {
    return rootView;
  }
}
