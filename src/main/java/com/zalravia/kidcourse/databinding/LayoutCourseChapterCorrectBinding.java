/*
 * Holds typed references to the views of a layout rooted at a RelativeLayout: a button, three
 * rounded images, an image row and three text views. Callers use these fields instead of looking
 * up each view themselves. The static bind method finds each child by id in a fixed order and
 * passes them all to the constructor, so the finished binding never changes. If a child is not
 * found, binding stops with a NullPointerException that names that child's id.
 */
package com.zalravia.kidcourse.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.kidcourse.R;

public final class LayoutCourseChapterCorrectBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnSure;

  @NonNull
  public final QMUIRadiusImageView ivNoteCorrect;

  @NonNull
  public final QMUIRadiusImageView ivNoteExample;

  @NonNull
  public final QMUIRadiusImageView ivTeacherAvatar;

  /**
   * This is the same object as rootView, because bind assigns the cast root here instead of
   * looking up a child.
   */
  @NonNull
  public final RelativeLayout rlContent;

  /**
   * Bound from the ll_correct_image id and typed as a LinearLayoutCompat, whatever the field name
   * suggests.
   */
  @NonNull
  public final LinearLayoutCompat rlCorrectImage;

  @NonNull
  public final AppCompatTextView tvCorrectCoin;

  @NonNull
  public final AppCompatTextView tvCorrectRemark;

  @NonNull
  public final AppCompatTextView tvCorrectTitle;

  /**
   * Stores the given views without any checks; only bind has already confirmed that each looked-up
   * view is non-null.
   */
  public LayoutCourseChapterCorrectBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnSure, @NonNull QMUIRadiusImageView ivNoteCorrect,
      @NonNull QMUIRadiusImageView ivNoteExample, @NonNull QMUIRadiusImageView ivTeacherAvatar,
      @NonNull RelativeLayout rlContent, @NonNull LinearLayoutCompat rlCorrectImage,
      @NonNull AppCompatTextView tvCorrectCoin, @NonNull AppCompatTextView tvCorrectRemark,
      @NonNull AppCompatTextView tvCorrectTitle) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.ivNoteCorrect = ivNoteCorrect;
    this.ivNoteExample = ivNoteExample;
    this.ivTeacherAvatar = ivTeacherAvatar;
    this.rlContent = rlContent;
    this.rlCorrectImage = rlCorrectImage;
    this.tvCorrectCoin = tvCorrectCoin;
    this.tvCorrectRemark = tvCorrectRemark;
    this.tvCorrectTitle = tvCorrectTitle;
  }

  /**
   * Returns RelativeLayout instead of ViewBinding's plain View, so callers get the root's own type
   * without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCourseChapterCorrectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_sure;
      AppCompatButton btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.iv_note_correct;
      QMUIRadiusImageView ivNoteCorrect = ViewBindings.findChildViewById(rootView, id);
      if (ivNoteCorrect == null) {
        break missingId;
      }

      id = R.id.iv_note_example;
      QMUIRadiusImageView ivNoteExample = ViewBindings.findChildViewById(rootView, id);
      if (ivNoteExample == null) {
        break missingId;
      }

      id = R.id.iv_teacher_avatar;
      QMUIRadiusImageView ivTeacherAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivTeacherAvatar == null) {
        break missingId;
      }

      // There is no lookup and no id update here, because the content view is the root itself and
      // so can never be the missing view.
      RelativeLayout rlContent = (RelativeLayout) rootView;

      id = R.id.ll_correct_image;
      LinearLayoutCompat rlCorrectImage = ViewBindings.findChildViewById(rootView, id);
      if (rlCorrectImage == null) {
        break missingId;
      }

      id = R.id.tv_correct_coin;
      AppCompatTextView tvCorrectCoin = ViewBindings.findChildViewById(rootView, id);
      if (tvCorrectCoin == null) {
        break missingId;
      }

      id = R.id.tv_correct_remark;
      AppCompatTextView tvCorrectRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvCorrectRemark == null) {
        break missingId;
      }

      id = R.id.tv_correct_title;
      AppCompatTextView tvCorrectTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCorrectTitle == null) {
        break missingId;
      }

      // Reached only when all eight child lookups found their views.
      return new LayoutCourseChapterCorrectBinding((RelativeLayout) rootView, btnSure,
          ivNoteCorrect, ivNoteExample, ivTeacherAvatar, rlContent, rlCorrectImage, tvCorrectCoin,
          tvCorrectRemark, tvCorrectTitle);
    }
    // getResourceName turns the numeric id into its package:type/name string, so the message shows
    // a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
