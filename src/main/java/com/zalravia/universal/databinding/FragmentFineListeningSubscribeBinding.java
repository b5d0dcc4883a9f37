/*
 * Keeps a LinearLayoutCompat as the root view field and returns it from getRoot, as the
 * ViewBinding interface requires.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class FragmentFineListeningSubscribeBinding implements ViewBinding {
  @NonNull
  public LinearLayoutCompat rootView;

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
