/*
 * Exposes a LinearLayoutCompat root; getRoot returns the current contents of the public rootView
 * field, which callers are free to reassign.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class FragmentRenrabexMainCommunityBinding implements ViewBinding {
  @NonNull
  public LinearLayoutCompat rootView;

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
