/*
 * Binds the fragment_spoken_blank layout, a RelativeLayout holding two TagFlowLayouts and two
 * AppCompatTextViews. inflate builds the tree and passes the root to bind. bind looks up the four
 * children by id and either returns a binding holding all of them or throws with the name of the
 * first id it could not find.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.common.widget.flowlayout.TagFlowLayout;
import com.zalravia.longvideo.R;

public final class FragmentSpokenBlankBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TagFlowLayout tflOption;

  @NonNull
  public final TagFlowLayout tflText;

  @NonNull
  public final AppCompatTextView tvBlankTitle;

  /**
   * Uses the id name tv_continue, as the spoken record result dialog binding also does. Each bind
   * searches only inside its own root, so the two lookups do not interfere.
   */
  @NonNull
  public final AppCompatTextView tvContinue;

  public FragmentSpokenBlankBinding(@NonNull RelativeLayout rootView,
      @NonNull TagFlowLayout tflOption, @NonNull TagFlowLayout tflText,
      @NonNull AppCompatTextView tvBlankTitle, @NonNull AppCompatTextView tvContinue) {
    this.rootView = rootView;
    this.tflOption = tflOption;
    this.tflText = tflText;
    this.tvBlankTitle = tvBlankTitle;
    this.tvContinue = tvContinue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true needs a non-null parent, since the root is added with parent.addView after
   * being inflated unattached.
   */
  @NonNull
  public static FragmentSpokenBlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_spoken_blank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpokenBlankBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Example: if only tv_continue is missing, the first three checks pass and the thrown message
    // ends with id/tv_continue.
    missingId: {
      id = R.id.tfl_option;
      TagFlowLayout tflOption = ViewBindings.findChildViewById(rootView, id);
      if (tflOption == null) {
        break missingId;
      }

      id = R.id.tfl_text;
      TagFlowLayout tflText = ViewBindings.findChildViewById(rootView, id);
      if (tflText == null) {
        break missingId;
      }

      id = R.id.tv_blank_title;
      AppCompatTextView tvBlankTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBlankTitle == null) {
        break missingId;
      }

      id = R.id.tv_continue;
      AppCompatTextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      // Cast of the root to RelativeLayout, done only after all four children were found; a
      // different root type throws ClassCastException.
      return new FragmentSpokenBlankBinding((RelativeLayout) rootView, tflOption, tflText,
          tvBlankTitle, tvContinue);
    }
    // getResourceName maps the stored id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
