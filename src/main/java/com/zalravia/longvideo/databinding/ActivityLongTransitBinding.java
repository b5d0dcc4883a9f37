/*
 * Binds the activity_long_transit layout, a RelativeLayout root holding a single SpinKitView
 * loading indicator. inflate builds the layout and passes it to bind, which either returns the
 * binding or throws if the indicator is absent.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.zalravia.longvideo.R;

public final class ActivityLongTransitBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SpinKitView learningLoading;

  public ActivityLongTransitBinding(@NonNull RelativeLayout rootView,
      @NonNull SpinKitView learningLoading) {
    this.rootView = rootView;
    this.learningLoading = learningLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLongTransitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLongTransitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; a non-null parent only supplies layout params, and
    // attaching happens only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_long_transit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLongTransitBinding bind(@NonNull View rootView) {
    // With only one required child there is no labeled block; the missing-view check and the throw
    // sit inline.
    int id = R.id.learning_loading;
    SpinKitView learningLoading = ViewBindings.findChildViewById(rootView, id);
    if (learningLoading == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires a RelativeLayout root, otherwise a ClassCastException is thrown here.
    return new ActivityLongTransitBinding((RelativeLayout) rootView, learningLoading);
  }
}
