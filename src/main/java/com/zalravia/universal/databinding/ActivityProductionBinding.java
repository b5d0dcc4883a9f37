/*
 * Implements ViewBinding around a SwipeRefreshLayout root, which getRoot returns from the public
 * rootView field as currently assigned.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityProductionBinding implements ViewBinding {
  @NonNull
  public SwipeRefreshLayout rootView;

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }
}
