/*
 * Wraps the dialog_bottom_word_details layout. inflate builds the view tree, and bind finds its
 * two child views by id. bind returns them with the root cast to ShadowLayout, or throws if either
 * view is missing.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom;
import com.zalravia.common.widget.LollipopFixedJSWebView;
import com.zalravia.longvideo.R;

public final class DialogBottomWordDetailsBinding implements ViewBinding {
  @NonNull
  public final ShadowLayout rootView;

  @NonNull
  public final QMUIEmptyViewCustom emptyWordDetails;

  @NonNull
  public final LollipopFixedJSWebView webWordDetails;

  public DialogBottomWordDetailsBinding(@NonNull ShadowLayout rootView,
      @NonNull QMUIEmptyViewCustom emptyWordDetails,
      @NonNull LollipopFixedJSWebView webWordDetails) {
    this.rootView = rootView;
    this.emptyWordDetails = emptyWordDetails;
    this.webWordDetails = webWordDetails;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomWordDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards a null parent and false, so the root gets no layout parameters from a parent and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomWordDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The explicit addView below does the attaching, not the inflater; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_bottom_word_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomWordDetailsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // id tracks the lookup in progress. A break leaves it on empty_word_details if that view is
    // missing, and otherwise on web_word_details.
    missingId: {
      id = R.id.empty_word_details;
      QMUIEmptyViewCustom emptyWordDetails = ViewBindings.findChildViewById(rootView, id);
      if (emptyWordDetails == null) {
        break missingId;
      }

      id = R.id.web_word_details;
      LollipopFixedJSWebView webWordDetails = ViewBindings.findChildViewById(rootView, id);
      if (webWordDetails == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a ShadowLayout.
      return new DialogBottomWordDetailsBinding((ShadowLayout) rootView, emptyWordDetails,
          webWordDetails);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
