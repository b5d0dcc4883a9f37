/*
 * Gives typed access to the views of a layout rooted at a LinearLayoutCompat: two image views, one
 * rounded image and two text views. The static bind method looks up those five children by id in
 * order and passes them, together with the root, to the constructor. The first child that is not
 * found stops binding with a NullPointerException that names its id.
 */
package com.zalravia.kidcourse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.kidcourse.R;

public final class LayoutCourseChapterUploadBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivChapterAdd;

  @NonNull
  public final AppCompatImageView ivChapterCamera;

  @NonNull
  public final QMUIRadiusImageView ivNoteExample;

  /**
   * Refers to the same LinearLayoutCompat as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final LinearLayoutCompat rlContent;

  @NonNull
  public final AppCompatTextView tvLookNote;

  @NonNull
  public final AppCompatTextView tvUploadTips;

  /**
   * Only assigns fields; the non-null guarantee comes from the checks in bind.
   */
  public LayoutCourseChapterUploadBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivChapterAdd, @NonNull AppCompatImageView ivChapterCamera,
      @NonNull QMUIRadiusImageView ivNoteExample, @NonNull LinearLayoutCompat rlContent,
      @NonNull AppCompatTextView tvLookNote, @NonNull AppCompatTextView tvUploadTips) {
    this.rootView = rootView;
    this.ivChapterAdd = ivChapterAdd;
    this.ivChapterCamera = ivChapterCamera;
    this.ivNoteExample = ivNoteExample;
    this.rlContent = rlContent;
    this.tvLookNote = tvLookNote;
    this.tvUploadTips = tvUploadTips;
  }

  /**
   * The return type is narrowed to LinearLayoutCompat, so callers can use linear-layout methods on
   * the root directly.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCourseChapterUploadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_chapter_add;
      AppCompatImageView ivChapterAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivChapterAdd == null) {
        break missingId;
      }

      id = R.id.iv_chapter_camera;
      AppCompatImageView ivChapterCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivChapterCamera == null) {
        break missingId;
      }

      id = R.id.iv_note_example;
      QMUIRadiusImageView ivNoteExample = ViewBindings.findChildViewById(rootView, id);
      if (ivNoteExample == null) {
        break missingId;
      }

      // The content view is taken from the root, not looked up, so id keeps its last value and
      // this step cannot fail the null check.
      LinearLayoutCompat rlContent = (LinearLayoutCompat) rootView;

      id = R.id.tv_look_note;
      AppCompatTextView tvLookNote = ViewBindings.findChildViewById(rootView, id);
      if (tvLookNote == null) {
        break missingId;
      }

      id = R.id.tv_upload_tips;
      AppCompatTextView tvUploadTips = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadTips == null) {
        break missingId;
      }

      return new LayoutCourseChapterUploadBinding((LinearLayoutCompat) rootView, ivChapterAdd,
          ivChapterCamera, ivNoteExample, rlContent, tvLookNote, tvUploadTips);
    }
    // Converts the failing numeric id into its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
