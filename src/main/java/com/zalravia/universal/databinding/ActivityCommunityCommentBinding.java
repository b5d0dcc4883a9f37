/*
 * Presents a ScrollView through the ViewBinding interface; getRoot hands back whatever the public
 * rootView field holds.
 */
package com.zalravia.universal.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityCommunityCommentBinding implements ViewBinding {
  @NonNull
  public ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
