/*
 * Holds typed references to the views of the activity_listening_study layout: a CoordinatorLayout
 * root with eleven required children, among them an app bar, a tab layout, a ViewPager2, an
 * empty-state view, image views and text views. inflate creates the layout and passes its root to
 * bind, and bind can also be called on a root inflated elsewhere. bind resolves every child by id
 * in a fixed order and returns a complete binding only when all eleven are found; otherwise it
 * throws, naming the first id that was not found. The fields are final and set only in the
 * constructor, so one instance always points at the same views.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom;
import com.zalravia.longvideo.R;

public final class ActivityListeningStudyBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarListening;

  @NonNull
  public final QMUIEmptyViewCustom emptyListeningStudy;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivTopBg;

  @NonNull
  public final LinearLayoutCompat llStartStudy;

  @NonNull
  public final TabLayout tabCategory;

  @NonNull
  public final AppCompatTextView tvListeningCustom;

  @NonNull
  public final AppCompatTextView tvListeningDesc;

  @NonNull
  public final AppCompatTextView tvListeningSecondaryTitle;

  @NonNull
  public final AppCompatTextView tvListeningTitle;

  @NonNull
  public final ViewPager2 vpCategory;

  /**
   * Assigns each argument to its field without validation; bind is the path that guarantees none
   * of them is null.
   */
  public ActivityListeningStudyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarListening, @NonNull QMUIEmptyViewCustom emptyListeningStudy,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivTopBg,
      @NonNull LinearLayoutCompat llStartStudy, @NonNull TabLayout tabCategory,
      @NonNull AppCompatTextView tvListeningCustom, @NonNull AppCompatTextView tvListeningDesc,
      @NonNull AppCompatTextView tvListeningSecondaryTitle,
      @NonNull AppCompatTextView tvListeningTitle, @NonNull ViewPager2 vpCategory) {
    this.rootView = rootView;
    this.appbarListening = appbarListening;
    this.emptyListeningStudy = emptyListeningStudy;
    this.ivBack = ivBack;
    this.ivTopBg = ivTopBg;
    this.llStartStudy = llStartStudy;
    this.tabCategory = tabCategory;
    this.tvListeningCustom = tvListeningCustom;
    this.tvListeningDesc = tvListeningDesc;
    this.tvListeningSecondaryTitle = tvListeningSecondaryTitle;
    this.tvListeningTitle = tvListeningTitle;
    this.vpCategory = vpCategory;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListeningStudyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false yields a detached root whose layout params come only from the
    // layout file.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListeningStudyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself; a non-null parent only supplies layout
    // params here, and attaching is left to the branch below.
    View root = inflater.inflate(R.layout.activity_listening_study, parent, false);
    // When attachToParent is true a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListeningStudyBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the error path can read which lookup was last attempted.
    int id;
    // The first null result breaks out of the block; for example, if iv_top_bg is missing, the
    // lookups for the app bar, empty view and back button succeed, id is left as R.id.iv_top_bg,
    // and the remaining seven lookups never run.
    missingId: {
      id = R.id.appbar_listening;
      AppBarLayout appbarListening = ViewBindings.findChildViewById(rootView, id);
      if (appbarListening == null) {
        break missingId;
      }

      id = R.id.empty_listening_study;
      QMUIEmptyViewCustom emptyListeningStudy = ViewBindings.findChildViewById(rootView, id);
      if (emptyListeningStudy == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_top_bg;
      AppCompatImageView ivTopBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBg == null) {
        break missingId;
      }

      id = R.id.ll_start_study;
      LinearLayoutCompat llStartStudy = ViewBindings.findChildViewById(rootView, id);
      if (llStartStudy == null) {
        break missingId;
      }

      id = R.id.tab_category;
      TabLayout tabCategory = ViewBindings.findChildViewById(rootView, id);
      if (tabCategory == null) {
        break missingId;
      }

      id = R.id.tv_listening_custom;
      AppCompatTextView tvListeningCustom = ViewBindings.findChildViewById(rootView, id);
      if (tvListeningCustom == null) {
        break missingId;
      }

      id = R.id.tv_listening_desc;
      AppCompatTextView tvListeningDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvListeningDesc == null) {
        break missingId;
      }

      id = R.id.tv_listening_secondary_title;
      AppCompatTextView tvListeningSecondaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListeningSecondaryTitle == null) {
        break missingId;
      }

      id = R.id.tv_listening_title;
      AppCompatTextView tvListeningTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListeningTitle == null) {
        break missingId;
      }

      id = R.id.vp_category;
      ViewPager2 vpCategory = ViewBindings.findChildViewById(rootView, id);
      if (vpCategory == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; any other root type throws a
      // ClassCastException instead of the missing-view error.
      return new ActivityListeningStudyBinding((CoordinatorLayout) rootView, appbarListening,
          emptyListeningStudy, ivBack, ivTopBg, llStartStudy, tabCategory, tvListeningCustom,
          tvListeningDesc, tvListeningSecondaryTitle, tvListeningTitle, vpCategory);
    }
    // Converts the stored id to its resource name so the message identifies the view, rather than
    // showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
