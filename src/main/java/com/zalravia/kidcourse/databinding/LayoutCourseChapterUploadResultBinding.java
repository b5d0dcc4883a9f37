/*
 * Binds a RelativeLayout-rooted layout that holds two buttons, one rounded image and one title
 * text view. bind finds the four children by id, using the order repeat button, confirm button,
 * image, title. It then builds an immutable holder whose content field is the root itself. When
 * any child is absent, bind throws a NullPointerException naming the first missing id and returns
 * no binding.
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

public final class LayoutCourseChapterUploadResultBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnRepeatUpload;

  @NonNull
  public final AppCompatButton btnSure;

  @NonNull
  public final QMUIRadiusImageView ivChapterUploadNote;

  /**
   * The same view as rootView; bind passes the cast root for both parameters.
   */
  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final AppCompatTextView tvChapterUploadTitle;

  /**
   * Plain field assignment; bind is where each child is checked for null before it reaches this
   * constructor.
   */
  public LayoutCourseChapterUploadResultBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnRepeatUpload, @NonNull AppCompatButton btnSure,
      @NonNull QMUIRadiusImageView ivChapterUploadNote, @NonNull RelativeLayout rlContent,
      @NonNull AppCompatTextView tvChapterUploadTitle) {
    this.rootView = rootView;
    this.btnRepeatUpload = btnRepeatUpload;
    this.btnSure = btnSure;
    this.ivChapterUploadNote = ivChapterUploadNote;
    this.rlContent = rlContent;
    this.tvChapterUploadTitle = tvChapterUploadTitle;
  }

  /**
   * Narrowed to RelativeLayout, so callers can use it as that type without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCourseChapterUploadResultBinding bind(@NonNull View rootView) {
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

      id = R.id.iv_chapter_upload_note;
      QMUIRadiusImageView ivChapterUploadNote = ViewBindings.findChildViewById(rootView, id);
      if (ivChapterUploadNote == null) {
        break missingId;
      }

      // Cast instead of looked up, so it adds no failure case of its own; a non-RelativeLayout
      // root throws ClassCastException here.
      RelativeLayout rlContent = (RelativeLayout) rootView;

      id = R.id.tv_chapter_upload_title;
      AppCompatTextView tvChapterUploadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChapterUploadTitle == null) {
        break missingId;
      }

      return new LayoutCourseChapterUploadResultBinding((RelativeLayout) rootView, btnRepeatUpload,
          btnSure, ivChapterUploadNote, rlContent, tvChapterUploadTitle);
    }
    // Turns the failing id into its resource name so the exception message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
