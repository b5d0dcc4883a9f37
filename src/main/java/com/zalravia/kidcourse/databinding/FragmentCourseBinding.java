/*
 * Holds typed references to the course page's empty view and its list. inflate passes the inflated
 * root to bind, which looks up empty_course and then rv_course. If either is absent, it throws
 * with the missing id's resource name.
 */
package com.zalravia.kidcourse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom;
import com.zalravia.kidcourse.R;

public final class FragmentCourseBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final QMUIEmptyViewCustom emptyCourse;

  @NonNull
  public final RecyclerView rvCourse;

  /**
   * Only bind calls this, after both lookups succeed.
   */
  private FragmentCourseBinding(@NonNull FrameLayout rootView, @NonNull QMUIEmptyViewCustom emptyCourse, @NonNull RecyclerView rvCourse) {
    this.rootView = rootView;
    this.emptyCourse = emptyCourse;
    this.rvCourse = rvCourse;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCourseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, only supplies layout parameters to the inflater. Attaching happens
   * afterwards and requires a non-null parent.
   */
  @NonNull
  public static FragmentCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCourseBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block with id still set to the lookup that failed, which leads to the
    // throw below.
    missingId: {
      id = R.id.empty_course;
      QMUIEmptyViewCustom emptyCourse = ViewBindings.findChildViewById(rootView, id);
      if (emptyCourse == null) {
        break missingId;
      }

      id = R.id.rv_course;
      RecyclerView rvCourse = ViewBindings.findChildViewById(rootView, id);
      if (rvCourse == null) {
        break missingId;
      }

      // Casts the root to FrameLayout; any other root type throws ClassCastException.
      return new FragmentCourseBinding((FrameLayout) rootView, emptyCourse, rvCourse);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
