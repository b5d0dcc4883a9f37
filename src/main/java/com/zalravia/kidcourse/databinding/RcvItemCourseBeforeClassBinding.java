/*
 * Wraps one item layout that has a LinearLayoutCompat root and three children: an image view, a
 * nested linear layout and a relative layout. inflate creates the view tree from the layout
 * resource and then hands it to bind. bind looks up the three children by id and builds an
 * immutable holder, or throws a NullPointerException naming the first child it could not find.
 */
package com.zalravia.kidcourse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.kidcourse.R;

public final class RcvItemCourseBeforeClassBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivCourseMore;

  @NonNull
  public final LinearLayoutCompat rlCourseAddMainLecture;

  @NonNull
  public final RelativeLayout rlCourseMore;

  /**
   * Only assigns fields; callers normally reach it through bind, which checks each child.
   */
  public RcvItemCourseBeforeClassBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivCourseMore,
      @NonNull LinearLayoutCompat rlCourseAddMainLecture, @NonNull RelativeLayout rlCourseMore) {
    this.rootView = rootView;
    this.ivCourseMore = ivCourseMore;
    this.rlCourseAddMainLecture = rlCourseAddMainLecture;
    this.rlCourseMore = rlCourseMore;
  }

  /**
   * Narrowed to LinearLayoutCompat, so the root keeps its concrete type for callers.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemCourseBeforeClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rcv_item_course_before_class, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemCourseBeforeClassBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_course_more;
      AppCompatImageView ivCourseMore = ViewBindings.findChildViewById(rootView, id);
      if (ivCourseMore == null) {
        break missingId;
      }

      id = R.id.rl_course_add_main_lecture;
      LinearLayoutCompat rlCourseAddMainLecture = ViewBindings.findChildViewById(rootView, id);
      if (rlCourseAddMainLecture == null) {
        break missingId;
      }

      id = R.id.rl_course_more;
      RelativeLayout rlCourseMore = ViewBindings.findChildViewById(rootView, id);
      if (rlCourseMore == null) {
        break missingId;
      }

      // Reached only after all three lookups returned views.
      return new RcvItemCourseBeforeClassBinding((LinearLayoutCompat) rootView, ivCourseMore,
          rlCourseAddMainLecture, rlCourseMore);
    }
    // Turns the failing id into its resource name so the error message names the view that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
