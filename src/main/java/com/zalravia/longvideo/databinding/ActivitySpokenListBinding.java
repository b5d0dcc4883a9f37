/*
 * Gives typed access to the views of the activity_spoken_list layout: a QMUIEmptyViewCustom, an
 * image view, a LinearLayoutCompat, a SmartRefreshLayout and a RecyclerView. inflate builds the
 * layout and hands its root to bind. bind resolves the five children by id and returns a binding
 * only when all of them exist; otherwise it throws with the resource name of the first one
 * missing. getRoot returns the LinearLayoutCompat root.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom;
import com.zalravia.longvideo.R;

/**
 * All references are final and set once, so nothing here updates them if views are later replaced
 * in the tree.
 */
public final class ActivitySpokenListBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final QMUIEmptyViewCustom emptySpokenList;

  @NonNull
  public final AppCompatImageView ivSpokenBack;

  @NonNull
  public final LinearLayoutCompat llSpokenListTitle;

  @NonNull
  public final SmartRefreshLayout refreshSpoken;

  @NonNull
  public final RecyclerView rvSpoken;

  public ActivitySpokenListBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull QMUIEmptyViewCustom emptySpokenList, @NonNull AppCompatImageView ivSpokenBack,
      @NonNull LinearLayoutCompat llSpokenListTitle, @NonNull SmartRefreshLayout refreshSpoken,
      @NonNull RecyclerView rvSpoken) {
    this.rootView = rootView;
    this.emptySpokenList = emptySpokenList;
    this.ivSpokenBack = ivSpokenBack;
    this.llSpokenListTitle = llSpokenListTitle;
    this.refreshSpoken = refreshSpoken;
    this.rvSpoken = rvSpoken;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpokenListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_* attributes have no parent LayoutParams to
    // be built from, and the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpokenListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the LayoutParams here; the add is done by hand afterwards, and with a
    // null parent and attachToParent true, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_spoken_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpokenListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null and leave that view's id in id; for example, if
    // empty_spoken_list and rv_spoken are both absent, only empty_spoken_list is reported.
    missingId: {
      id = R.id.empty_spoken_list;
      QMUIEmptyViewCustom emptySpokenList = ViewBindings.findChildViewById(rootView, id);
      if (emptySpokenList == null) {
        break missingId;
      }

      id = R.id.iv_spoken_back;
      AppCompatImageView ivSpokenBack = ViewBindings.findChildViewById(rootView, id);
      if (ivSpokenBack == null) {
        break missingId;
      }

      id = R.id.ll_spoken_list_title;
      LinearLayoutCompat llSpokenListTitle = ViewBindings.findChildViewById(rootView, id);
      if (llSpokenListTitle == null) {
        break missingId;
      }

      id = R.id.refresh_spoken;
      SmartRefreshLayout refreshSpoken = ViewBindings.findChildViewById(rootView, id);
      if (refreshSpoken == null) {
        break missingId;
      }

      id = R.id.rv_spoken;
      RecyclerView rvSpoken = ViewBindings.findChildViewById(rootView, id);
      if (rvSpoken == null) {
        break missingId;
      }

      // Reached only when all five children were found; the root is cast to LinearLayoutCompat
      // here and fails with a ClassCastException if the layout's root has another type.
      return new ActivitySpokenListBinding((LinearLayoutCompat) rootView, emptySpokenList,
          ivSpokenBack, llSpokenListTitle, refreshSpoken, rvSpoken);
    }
    // Only a break reaches this line; the id left by the failed step is turned into its resource
    // name so that the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
