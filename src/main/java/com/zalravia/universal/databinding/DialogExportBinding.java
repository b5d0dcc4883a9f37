/*
 * Binds the dialog_export layout, a LinearLayoutCompat root that holds two required
 * AppCompatTextView children. The inflate overloads both lead into bind, which looks up each text
 * view by id and builds the binding only when both exist; otherwise it throws naming the missing
 * resource.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.universal.R;

public final class DialogExportBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView tvExportLecture;

  @NonNull
  public final AppCompatTextView tvExportText;

  public DialogExportBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView tvExportLecture, @NonNull AppCompatTextView tvExportText) {
    this.rootView = rootView;
    this.tvExportLecture = tvExportLecture;
    this.tvExportText = tvExportText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExportBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment; the returned root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; attachToParent instead adds the root to parent
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExportBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, report its resource name.
    int id;
    // Breaking out of this labeled block skips the return and leaves id set to the lookup that
    // failed, which then names the resource in the exception.
    missingId: {
      id = R.id.tv_export_lecture;
      AppCompatTextView tvExportLecture = ViewBindings.findChildViewById(rootView, id);
      if (tvExportLecture == null) {
        break missingId;
      }

      id = R.id.tv_export_text;
      AppCompatTextView tvExportText = ViewBindings.findChildViewById(rootView, id);
      if (tvExportText == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the root must be a LinearLayoutCompat or this
      // cast throws.
      return new DialogExportBinding((LinearLayoutCompat) rootView, tvExportLecture, tvExportText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
