/*
 * Holds the text view of one option tile for the list code. inflate builds the tile and passes it
 * to bind, which looks up the single required child and throws if it is missing. Because the
 * constructor is private, bind is the only way to obtain an instance.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.longvideo.R;

/** Item of the choice-option list. */
public final class RcvItemChoiceOptionBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView tvChoiceOption;

  private RcvItemChoiceOptionBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView tvChoiceOption) {
    this.rootView = rootView;
    this.tvChoiceOption = tvChoiceOption;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemChoiceOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, then added to parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.rcv_item_choice_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemChoiceOptionBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block and skips the return; the only way past it without throwing is
    // finding the text view.
    missingId: {
      id = R.id.tv_choice_option;
      AppCompatTextView tvChoiceOption = ViewBindings.findChildViewById(rootView, id);
      if (tvChoiceOption == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws.
      return new RcvItemChoiceOptionBinding((FrameLayout) rootView, tvChoiceOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
