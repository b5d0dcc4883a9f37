/*
 * Ties a RelativeLayout-rooted layout to its TagFlowLayout and two TextViews. inflate builds the
 * view tree from the layout resource and can add it to a parent. It then hands the tree to bind,
 * which looks up each required child by ID and wraps all of them in one immutable binding. If a
 * child is absent, bind throws an exception naming that child's resource.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.universal.R;
import com.zalravia.common.widget.flowlayout.TagFlowLayout;

public final class FragmentIntensiveTypeInputBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TagFlowLayout flowLayout;

  @NonNull
  public final TextView noticeView;

  @NonNull
  public final TextView translateView;

  public FragmentIntensiveTypeInputBinding(@NonNull RelativeLayout rootView,
      @NonNull TagFlowLayout flowLayout, @NonNull TextView noticeView,
      @NonNull TextView translateView) {
    this.rootView = rootView;
    this.flowLayout = flowLayout;
    this.noticeView = noticeView;
    this.translateView = translateView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntensiveTypeInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so that the new root is returned instead of the parent, then adds
    // it by hand; when attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.fragment_intensive_type_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntensiveTypeInputBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so breaking out of this block leaves id set
    // to the first child that was not found.
    missingId: {
      id = R.id.fragment_intensive_type_input_tfl_flow;
      TagFlowLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

      id = R.id.fragment_intensive_type_input_tv_notice;
      TextView noticeView = ViewBindings.findChildViewById(rootView, id);
      if (noticeView == null) {
        break missingId;
      }

      id = R.id.fragment_intensive_type_input_tv_translate;
      TextView translateView = ViewBindings.findChildViewById(rootView, id);
      if (translateView == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new FragmentIntensiveTypeInputBinding((RelativeLayout) rootView, flowLayout,
          noticeView, translateView);
    }
    // Converts the numeric ID into its resource name so the exception message shows which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
