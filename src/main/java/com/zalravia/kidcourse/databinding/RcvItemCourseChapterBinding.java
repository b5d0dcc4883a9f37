/*
 * Binds the chapter list item, a RelativeLayout holding a name text, a "more" control, a nested
 * RecyclerView and a loading area, to typed final fields. The loading area is made of a
 * SpinKitView, a LinearLayoutCompat and error and retry text views. inflate builds
 * R.layout.rcv_item_course_chapter without attaching it, optionally adds it to the parent, and
 * passes the root to bind. bind resolves each child by ID in a fixed order and stops at the first
 * one missing, throwing with its resource name. A binding is produced only when the whole set is
 * found.
 */
package com.zalravia.kidcourse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.zalravia.kidcourse.R;

/**
 * All fields are final and set only by the constructor. When built by bind, chapterRoot and
 * rootView refer to the same RelativeLayout.
 */
public final class RcvItemCourseChapterBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView moreImage;

  /**
   * Filled with the root view itself, not with a view looked up by ID.
   */
  @NonNull
  public final RelativeLayout chapterRoot;

  @NonNull
  public final LinearLayoutCompat loadingErrorLayout;

  @NonNull
  public final SpinKitView loadingSpinner;

  @NonNull
  public final RelativeLayout moreLayout;

  @NonNull
  public final RelativeLayout loadingStateLayout;

  /**
   * Nothing here gives this nested RecyclerView an adapter or a layout manager, so the caller has
   * to supply both before it can show any rows.
   */
  @NonNull
  public final RecyclerView chapterList;

  @NonNull
  public final AppCompatTextView chapterNameText;

  @NonNull
  public final AppCompatTextView loadingErrorText;

  @NonNull
  public final AppCompatTextView retryText;

  public RcvItemCourseChapterBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView moreImage, @NonNull RelativeLayout chapterRoot,
      @NonNull LinearLayoutCompat loadingErrorLayout, @NonNull SpinKitView loadingSpinner,
      @NonNull RelativeLayout moreLayout, @NonNull RelativeLayout loadingStateLayout,
      @NonNull RecyclerView chapterList, @NonNull AppCompatTextView chapterNameText,
      @NonNull AppCompatTextView loadingErrorText, @NonNull AppCompatTextView retryText) {
    this.rootView = rootView;
    this.moreImage = moreImage;
    this.chapterRoot = chapterRoot;
    this.loadingErrorLayout = loadingErrorLayout;
    this.loadingSpinner = loadingSpinner;
    this.moreLayout = moreLayout;
    this.loadingStateLayout = loadingStateLayout;
    this.chapterList = chapterList;
    this.chapterNameText = chapterNameText;
    this.loadingErrorText = loadingErrorText;
    this.retryText = retryText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemCourseChapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below, and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.rcv_item_course_chapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemCourseChapterBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child view that is missing.
    int id;
    missingId: {
      // This is the first ID checked, so if both iv_course_more and rv_course_unit are absent, the
      // exception names iv_course_more.
      id = R.id.iv_course_more;
      AppCompatImageView moreImage = ViewBindings.findChildViewById(rootView, id);
      if (moreImage == null) {
        break missingId;
      }

      // The cast sits between lookups but cannot cause a missing-ID break, because it depends only
      // on the root's class.
      RelativeLayout chapterRoot = (RelativeLayout) rootView;

      id = R.id.ll_unit_loading_error;
      LinearLayoutCompat loadingErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingErrorLayout == null) {
        break missingId;
      }

      id = R.id.loading_unit;
      SpinKitView loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.rl_course_more;
      RelativeLayout moreLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreLayout == null) {
        break missingId;
      }

      id = R.id.rl_unit_loading_state;
      RelativeLayout loadingStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingStateLayout == null) {
        break missingId;
      }

      id = R.id.rv_course_unit;
      RecyclerView chapterList = ViewBindings.findChildViewById(rootView, id);
      if (chapterList == null) {
        break missingId;
      }

      id = R.id.tv_chapter_name;
      AppCompatTextView chapterNameText = ViewBindings.findChildViewById(rootView, id);
      if (chapterNameText == null) {
        break missingId;
      }

      id = R.id.tv_unit_loading_error;
      AppCompatTextView loadingErrorText = ViewBindings.findChildViewById(rootView, id);
      if (loadingErrorText == null) {
        break missingId;
      }

      id = R.id.tv_unit_loading_retry;
      AppCompatTextView retryText = ViewBindings.findChildViewById(rootView, id);
      if (retryText == null) {
        break missingId;
      }

      // Reached only after all nine lookups passed, so every argument is non-null.
      return new RcvItemCourseChapterBinding((RelativeLayout) rootView, moreImage, chapterRoot,
          loadingErrorLayout, loadingSpinner, moreLayout, loadingStateLayout, chapterList,
          chapterNameText, loadingErrorText, retryText);
    }
    // id holds the last ID assigned before the break, which is the missing one. getResourceName
    // turns it into a readable name, for example one ending in id/tv_unit_loading_retry when only
    // the retry text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
