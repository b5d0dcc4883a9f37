/*
 * Holds typed references to the bottom sheet's four included sub-layouts, each wrapped in that
 * sub-layout's own binding. Both inflate overloads inflate the layout and hand the root to bind.
 * bind looks the children up by id and builds the binding only when all four are present;
 * otherwise it throws, naming the first missing id.
 */
package com.zalravia.kidcourse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zalravia.kidcourse.R;

public final class BottomSheetCourseNoteBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LayoutCourseChapterCorrectBinding layoutCorrect;

  @NonNull
  public final LayoutCourseChapterUploadBinding layoutUpload;

  @NonNull
  public final LayoutCourseChapterUploadResultBinding layoutUploadResult;

  @NonNull
  public final LayoutCourseChapterUploadSuccessBinding layoutUploadSuccess;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private BottomSheetCourseNoteBinding(@NonNull FrameLayout rootView, @NonNull LayoutCourseChapterCorrectBinding layoutCorrect, @NonNull LayoutCourseChapterUploadBinding layoutUpload, @NonNull LayoutCourseChapterUploadResultBinding layoutUploadResult, @NonNull LayoutCourseChapterUploadSuccessBinding layoutUploadSuccess) {
    this.rootView = rootView;
    this.layoutCorrect = layoutCorrect;
    this.layoutUpload = layoutUpload;
    this.layoutUploadResult = layoutUploadResult;
    this.layoutUploadSuccess = layoutUploadSuccess;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetCourseNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false so the parent only supplies layout parameters, then adds
   * the view itself; passing true needs a non-null parent, or addView fails.
   */
  @NonNull
  public static BottomSheetCourseNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_course_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCourseNoteBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    // Breaking out of this labelled block skips the return and falls through to the throw below.
    missingId: {
      id = R.id.layout_correct;
      View layoutCorrectView = ViewBindings.findChildViewById(rootView, id);
      if (layoutCorrectView == null) {
        break missingId;
      }
      // Each child that is found is passed to its sub-layout binding's own bind.
      LayoutCourseChapterCorrectBinding layoutCorrect = LayoutCourseChapterCorrectBinding.bind(layoutCorrectView);

      id = R.id.layout_upload;
      View layoutUploadView = ViewBindings.findChildViewById(rootView, id);
      if (layoutUploadView == null) {
        break missingId;
      }
      LayoutCourseChapterUploadBinding layoutUpload = LayoutCourseChapterUploadBinding.bind(layoutUploadView);

      id = R.id.layout_upload_result;
      View layoutUploadResultView = ViewBindings.findChildViewById(rootView, id);
      if (layoutUploadResultView == null) {
        break missingId;
      }
      LayoutCourseChapterUploadResultBinding layoutUploadResult = LayoutCourseChapterUploadResultBinding.bind(layoutUploadResultView);

      id = R.id.layout_upload_success;
      View layoutUploadSuccessView = ViewBindings.findChildViewById(rootView, id);
      if (layoutUploadSuccessView == null) {
        break missingId;
      }
      LayoutCourseChapterUploadSuccessBinding layoutUploadSuccess = LayoutCourseChapterUploadSuccessBinding.bind(layoutUploadSuccessView);

      // Casts the root to FrameLayout, so a layout with another root type throws
      // ClassCastException here.
      return new BottomSheetCourseNoteBinding((FrameLayout) rootView, layoutCorrect, layoutUpload, layoutUploadResult, layoutUploadSuccess);
    }
    // Resolves the numeric id to its full resource name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
