/*
 * Wraps the dialog_land_word_details layout, a RadiusCardView root holding one
 * LollipopFixedJSWebView, so callers get both as typed fields; inflate builds the tree and bind
 * looks up the single child.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.common.widget.LollipopFixedJSWebView;
import com.zalravia.common.widget.RadiusCardView;
import com.zalravia.longvideo.R;

public final class DialogLandWordDetailsBinding implements ViewBinding {
  @NonNull
  public final RadiusCardView rootView;

  @NonNull
  public final LollipopFixedJSWebView wordDetails;

  public DialogLandWordDetailsBinding(@NonNull RadiusCardView rootView,
      @NonNull LollipopFixedJSWebView wordDetails) {
    this.rootView = rootView;
    this.wordDetails = wordDetails;
  }

  @Override
  @NonNull
  public RadiusCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLandWordDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a view with no container: with a null parent the root gets no parent layout
    // params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLandWordDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the next step adds the root to parent, which must then be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_land_word_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLandWordDetailsBinding bind(@NonNull View rootView) {
    // Looks up the required child; if it is missing it is reported by its id.
    int id;
    missingId: {
      id = R.id.web_word_details;
      LollipopFixedJSWebView wordDetails = ViewBindings.findChildViewById(rootView, id);
      if (wordDetails == null) {
        break missingId;
      }

      // The root must be a RadiusCardView or this cast throws ClassCastException.
      return new DialogLandWordDetailsBinding((RadiusCardView) rootView, wordDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
