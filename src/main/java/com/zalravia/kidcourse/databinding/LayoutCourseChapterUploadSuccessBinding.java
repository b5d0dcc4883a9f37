/*
 * Binds a layout with a RelativeLayout root, holding two buttons, a rounded image and a title text
 * view. bind resolves the four children in order and fills an immutable holder in which the
 * content field and the root are the same view. A missing child makes bind throw a
 * NullPointerException that carries the missing view's resource name.
 */
package com.zalravia.kidcourse.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.kidcourse.R;

public final class LayoutCourseChapterUploadSuccessBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnRepeatUpload;

  @NonNull
  public final AppCompatButton btnSure;

  @NonNull
  public final QMUIRadiusImageView ivNoteSuccess;

  /**
   * This is rootView itself, assigned through the cast in bind instead of found by id.
   */
  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final AppCompatTextView tvNoteSuccessTitle;

  /**
   * Stores the arguments as given; the null checks on the looked-up views happen in bind.
   */
  public LayoutCourseChapterUploadSuccessBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnRepeatUpload, @NonNull AppCompatButton btnSure,
      @NonNull QMUIRadiusImageView ivNoteSuccess, @NonNull RelativeLayout rlContent,
      @NonNull AppCompatTextView tvNoteSuccessTitle) {
    this.rootView = rootView;
    this.btnRepeatUpload = btnRepeatUpload;
    this.btnSure = btnSure;
    this.ivNoteSuccess = ivNoteSuccess;
    this.rlContent = rlContent;
    this.tvNoteSuccessTitle = tvNoteSuccessTitle;
  }

  /**
   * Returns the root typed as a RelativeLayout, matching the content field.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCourseChapterUploadSuccessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_repeat_upload;
      AppCompatButton btnRepeatUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnRepeatUpload == null) {
        break missingId;
      }

      id = R.id.btn_sure;
      AppCompatButton btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.iv_note_success;
      QMUIRadiusImageView ivNoteSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivNoteSuccess == null) {
        break missingId;
      }

      // Taken from the root instead of looked up, so id is not changed and no missing-view case
      // arises here.
      RelativeLayout rlContent = (RelativeLayout) rootView;

      id = R.id.tv_note_success_title;
      AppCompatTextView tvNoteSuccessTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteSuccessTitle == null) {
        break missingId;
      }

      return new LayoutCourseChapterUploadSuccessBinding((RelativeLayout) rootView, btnRepeatUpload,
          btnSure, ivNoteSuccess, rlContent, tvNoteSuccessTitle);
    }
    // Resolves the numeric id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
