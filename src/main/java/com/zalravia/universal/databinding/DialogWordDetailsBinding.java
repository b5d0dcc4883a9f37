/*
 * Holds a RadiusCardView as the binding root in a public, non-final field; getRoot returns that
 * field's current value unchanged.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zalravia.common.widget.RadiusCardView;

public final class DialogWordDetailsBinding implements ViewBinding {
  @NonNull
  public RadiusCardView rootView;

  @Override
  @NonNull
  public RadiusCardView getRoot() {
    return rootView;
  }

}
