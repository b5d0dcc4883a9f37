/*
 * Binds the list-item layout whose root is a CardView to typed fields for that card and its two
 * text views. inflate always inflates without attaching, adds the view to the parent itself when
 * asked, and then hands the root to bind. bind looks each child up by id, and the root object
 * fills both rootView and wordCard.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.longvideo.R;

public final class RcvItemSpokenWordBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final CardView wordCard;

  @NonNull
  public final AppCompatTextView wordText;

  @NonNull
  public final AppCompatTextView wordInfoText;

  public RcvItemSpokenWordBinding(@NonNull CardView rootView, @NonNull CardView wordCard,
      @NonNull AppCompatTextView wordText, @NonNull AppCompatTextView wordInfoText) {
    this.rootView = rootView;
    this.wordCard = wordCard;
    this.wordText = wordText;
    this.wordInfoText = wordInfoText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemSpokenWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added by hand rather than by passing attachToParent to the inflater. If
    // attachToParent is true and parent is null, the addView call throws a NullPointerException.
    View root = inflater.inflate(R.layout.rcv_item_spoken_word, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemSpokenWordBinding bind(@NonNull View rootView) {
    // A missing required child jumps out of the block to the error below.
    int id;
    missingId: {
      // The root must itself be a CardView, or this cast throws ClassCastException before any
      // child lookup.
      CardView wordCard = (CardView) rootView;

      id = R.id.tv_word;

      // findChildViewById searches under rootView. A null result means the inflated layout has no
      // view with this id.
      AppCompatTextView wordText = ViewBindings.findChildViewById(rootView, id);
      if (wordText == null) {
        break missingId;
      }

      id = R.id.tv_word_info;

      AppCompatTextView wordInfoText = ViewBindings.findChildViewById(rootView, id);
      if (wordInfoText == null) {
        break missingId;
      }

      return new RcvItemSpokenWordBinding((CardView) rootView, wordCard, wordText, wordInfoText);
    }
    // id still holds the last id tried, so the message names the first required child that was
    // missing (tv_word before tv_word_info).
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
