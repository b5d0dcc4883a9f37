/*
 * Gives typed, non-null references to the views of the course card list item so callers can fill
 * in its names, teacher images and counts without looking each view up again. inflate builds
 * R.layout.rcv_item_course. It attaches the result to the parent only on request, then hands the
 * root to bind. bind looks up each required child by ID in a fixed order and throws, naming the
 * first one it cannot find. It returns a binding only when every view is present, and the binding
 * holds nothing but the references fixed in its constructor.
 */
package com.zalravia.kidcourse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.kidcourse.R;

/**
 * Every field is final and set once in the constructor. When built through bind, rootView and
 * courseCard are the same CardView.
 */
public final class RcvItemCourseBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final QMUIRadiusImageView headTeacherImage;

  @NonNull
  public final QMUIRadiusImageView mainLecturerImage;

  /**
   * This is not a child view: bind fills it with the root itself, so changes made through it act
   * on the whole card.
   */
  @NonNull
  public final CardView courseCard;

  @NonNull
  public final RelativeLayout courseCountLayout;

  @NonNull
  public final RelativeLayout headTeacherLayout;

  @NonNull
  public final RelativeLayout mainLecturerLayout;

  @NonNull
  public final AppCompatTextView courseCountText;

  @NonNull
  public final AppCompatTextView headTeacherText;

  @NonNull
  public final AppCompatTextView headTeacherTagText;

  @NonNull
  public final AppCompatTextView mainLecturerText;

  @NonNull
  public final AppCompatTextView courseNameText;

  @NonNull
  public final AppCompatTextView courseTagText;

  /**
   * Stores the views exactly as given. It is bind that ensures each one was actually found in the
   * layout.
   */
  public RcvItemCourseBinding(@NonNull CardView rootView,
      @NonNull QMUIRadiusImageView headTeacherImage,
      @NonNull QMUIRadiusImageView mainLecturerImage, @NonNull CardView courseCard,
      @NonNull RelativeLayout courseCountLayout,
      @NonNull RelativeLayout headTeacherLayout, @NonNull RelativeLayout mainLecturerLayout,
      @NonNull AppCompatTextView courseCountText, @NonNull AppCompatTextView headTeacherText,
      @NonNull AppCompatTextView headTeacherTagText, @NonNull AppCompatTextView mainLecturerText,
      @NonNull AppCompatTextView courseNameText, @NonNull AppCompatTextView courseTagText) {
    this.rootView = rootView;
    this.headTeacherImage = headTeacherImage;
    this.mainLecturerImage = mainLecturerImage;
    this.courseCard = courseCard;
    this.courseCountLayout = courseCountLayout;
    this.headTeacherLayout = headTeacherLayout;
    this.mainLecturerLayout = mainLecturerLayout;
    this.courseCountText = courseCountText;
    this.headTeacherText = headTeacherText;
    this.headTeacherTagText = headTeacherTagText;
    this.mainLecturerText = mainLecturerText;
    this.courseNameText = courseNameText;
    this.courseTagText = courseTagText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater use the parent's layout params
    // while leaving any attaching to the explicit addView below.
    View root = inflater.inflate(R.layout.rcv_item_course, parent, false);
    // A true attachToParent requires a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both paths, attached or not, end in the same checked bind of the root.
    return bind(root);
  }

  @NonNull
  public static RcvItemCourseBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child view that is missing.
    int id;
    missingId: {
      // The order of these lookups decides which ID is reported when several views are missing.
      // For example, if both teacher images are absent, the exception names
      // iv_course_head_teacher.
      id = R.id.iv_course_head_teacher;
      QMUIRadiusImageView headTeacherImage = ViewBindings.findChildViewById(rootView, id);
      if (headTeacherImage == null) {
        break missingId;
      }

      id = R.id.iv_course_main_lecturer;
      QMUIRadiusImageView mainLecturerImage = ViewBindings.findChildViewById(rootView, id);
      if (mainLecturerImage == null) {
        break missingId;
      }

      // This cast needs no ID lookup. If the root is not a CardView it throws ClassCastException
      // rather than the missing-view error.
      CardView courseCard = (CardView) rootView;

      id = R.id.rl_course_count;
      RelativeLayout courseCountLayout = ViewBindings.findChildViewById(rootView, id);
      if (courseCountLayout == null) {
        break missingId;
      }

      id = R.id.rl_course_head_teacher;
      RelativeLayout headTeacherLayout = ViewBindings.findChildViewById(rootView, id);
      if (headTeacherLayout == null) {
        break missingId;
      }

      id = R.id.rl_course_main_lecturer;
      RelativeLayout mainLecturerLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLecturerLayout == null) {
        break missingId;
      }

      id = R.id.tv_course_count;
      AppCompatTextView courseCountText = ViewBindings.findChildViewById(rootView, id);
      if (courseCountText == null) {
        break missingId;
      }

      id = R.id.tv_course_head_teacher;
      AppCompatTextView headTeacherText = ViewBindings.findChildViewById(rootView, id);
      if (headTeacherText == null) {
        break missingId;
      }

      id = R.id.tv_course_head_teacher_tag;
      AppCompatTextView headTeacherTagText = ViewBindings.findChildViewById(rootView, id);
      if (headTeacherTagText == null) {
        break missingId;
      }

      id = R.id.tv_course_main_lecturer;
      AppCompatTextView mainLecturerText = ViewBindings.findChildViewById(rootView, id);
      if (mainLecturerText == null) {
        break missingId;
      }

      id = R.id.tv_course_name;
      AppCompatTextView courseNameText = ViewBindings.findChildViewById(rootView, id);
      if (courseNameText == null) {
        break missingId;
      }

      id = R.id.tv_course_tag;
      AppCompatTextView courseTagText = ViewBindings.findChildViewById(rootView, id);
      if (courseTagText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded, so every argument passed here is non-null.
      return new RcvItemCourseBinding((CardView) rootView, headTeacherImage,
          mainLecturerImage, courseCard, courseCountLayout, headTeacherLayout, mainLecturerLayout,
          courseCountText, headTeacherText, headTeacherTagText, mainLecturerText, courseNameText,
          courseTagText);
    }
    // id still holds the value set just before the failing break, and getResourceName turns it
    // into a full resource name for the message. For example, if only the last text view is
    // absent, the name ends in id/tv_course_tag.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here reports a layout mismatch at bind time, naming the view, rather than leaving a
    // null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
