/*
 * Exposes a CardView as this ViewBinding's root through a public, non-final field whose current
 * value getRoot returns.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class RcvItemCourseNoteBinding implements ViewBinding {
  @NonNull
  public CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
