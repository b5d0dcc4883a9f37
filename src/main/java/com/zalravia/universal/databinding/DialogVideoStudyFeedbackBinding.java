/*
 * Uses a CardView as the binding root, held in a public, reassignable field that getRoot returns
 * unchanged.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class DialogVideoStudyFeedbackBinding implements ViewBinding {
  @NonNull
  public CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

}
