/*
 * Holds a LinearLayoutCompat as the binding root in a public, reassignable field; getRoot returns
 * the field's current value on every call.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class DialogPurposeLayoutBinding implements ViewBinding {
  @NonNull
  public LinearLayoutCompat rootView;

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

}
