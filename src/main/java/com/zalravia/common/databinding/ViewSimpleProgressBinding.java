/*
 * Holds a plain View as the root and returns it from getRoot, as ViewBinding requires.
 */
package com.zalravia.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewSimpleProgressBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
