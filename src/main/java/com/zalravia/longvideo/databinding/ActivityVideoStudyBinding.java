/*
 * Holds typed references to the views of the activity_video_study layout, so callers do not repeat
 * id lookups. Either inflate overload turns the layout into a view tree and passes its root to
 * bind. bind looks up eleven child views by id and stores them, with the root cast to
 * CoordinatorLayout, in one object whose fields never change. Calling bind directly also works on
 * a tree of this layout that is already inflated. If any id is absent, bind throws rather than
 * returning a partly filled object, so every field of a returned instance is non-null.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom;
import com.zalravia.longvideo.R;

public final class ActivityVideoStudyBinding implements ViewBinding {
  /**
   * The root is kept with its concrete layout type, so getRoot can return it without a cast.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarVideo;

  @NonNull
  public final QMUIEmptyViewCustom emptyVideoStudy;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivTopBg;

  @NonNull
  public final RecyclerView rvVideoTodayUpdate;

  @NonNull
  public final TabLayout tabCategory;

  @NonNull
  public final AppCompatTextView tvListeningDesc;

  @NonNull
  public final AppCompatTextView tvListeningTitle;

  @NonNull
  public final AppCompatTextView tvTodayUpdate;

  @NonNull
  public final AppCompatTextView tvVideoSecondaryTitle;

  @NonNull
  public final ViewPager2 vpCategory;

  public ActivityVideoStudyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarVideo, @NonNull QMUIEmptyViewCustom emptyVideoStudy,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivTopBg,
      @NonNull RecyclerView rvVideoTodayUpdate, @NonNull TabLayout tabCategory,
      @NonNull AppCompatTextView tvListeningDesc, @NonNull AppCompatTextView tvListeningTitle,
      @NonNull AppCompatTextView tvTodayUpdate, @NonNull AppCompatTextView tvVideoSecondaryTitle,
      @NonNull ViewPager2 vpCategory) {
    this.rootView = rootView;
    this.appbarVideo = appbarVideo;
    this.emptyVideoStudy = emptyVideoStudy;
    this.ivBack = ivBack;
    this.ivTopBg = ivTopBg;
    this.rvVideoTodayUpdate = rvVideoTodayUpdate;
    this.tabCategory = tabCategory;
    this.tvListeningDesc = tvListeningDesc;
    this.tvListeningTitle = tvListeningTitle;
    this.tvTodayUpdate = tvTodayUpdate;
    this.tvVideoSecondaryTitle = tvVideoSecondaryTitle;
    this.vpCategory = vpCategory;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Narrows ViewBinding.getRoot from View to CoordinatorLayout and returns the same object that
    // was passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityVideoStudyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to derive layout parameters from, so the root's
    // layout_ attributes are not applied and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoStudyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout parameters that
    // match the parent's type without adding the view. The add is done just below, only when
    // asked, and with attachToParent true a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_video_study, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id throws while the root is already in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityVideoStudyBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each lookup first writes its id into id, so a break out of this labeled block leaves id on
    // the view that was not found. The order of the lookups decides which id is reported when
    // several are missing.
    missingId: {
      id = R.id.appbar_video;
      // findChildViewById searches the tree below rootView and returns null, rather than throwing,
      // when the id is not there.
      AppBarLayout appbarVideo = ViewBindings.findChildViewById(rootView, id);
      if (appbarVideo == null) {
        break missingId;
      }

      id = R.id.empty_video_study;
      QMUIEmptyViewCustom emptyVideoStudy = ViewBindings.findChildViewById(rootView, id);
      if (emptyVideoStudy == null) {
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

      id = R.id.rv_video_today_update;
      RecyclerView rvVideoTodayUpdate = ViewBindings.findChildViewById(rootView, id);
      if (rvVideoTodayUpdate == null) {
        break missingId;
      }

      id = R.id.tab_category;
      TabLayout tabCategory = ViewBindings.findChildViewById(rootView, id);
      if (tabCategory == null) {
        break missingId;
      }

      id = R.id.tv_listening_desc;
      AppCompatTextView tvListeningDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvListeningDesc == null) {
        break missingId;
      }

      id = R.id.tv_listening_title;
      AppCompatTextView tvListeningTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListeningTitle == null) {
        break missingId;
      }

      id = R.id.tv_today_update;
      AppCompatTextView tvTodayUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayUpdate == null) {
        break missingId;
      }

      id = R.id.tv_video_secondary_title;
      AppCompatTextView tvVideoSecondaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoSecondaryTitle == null) {
        break missingId;
      }

      id = R.id.vp_category;
      ViewPager2 vpCategory = ViewBindings.findChildViewById(rootView, id);
      if (vpCategory == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. The cast throws ClassCastException if
      // rootView is not a CoordinatorLayout, for example a root taken from another layout.
      return new ActivityVideoStudyBinding((CoordinatorLayout) rootView, appbarVideo,
          emptyVideoStudy, ivBack, ivTopBg, rvVideoTodayUpdate, tabCategory, tvListeningDesc,
          tvListeningTitle, tvTodayUpdate, tvVideoSecondaryTitle, vpCategory);
    }
    // Turns the numeric id into its resource name, so a missing iv_back gives a message ending in
    // ":id/iv_back" instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
