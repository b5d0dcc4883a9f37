/*
 * Binds the note card list item, a CardView root with one image and three text views, to final
 * fields. inflate builds R.layout.rcv_item_course_note, attaches it only on request, and defers to
 * bind. bind checks each child ID in turn and throws, naming the first one absent.
 */
package com.zalravia.kidcourse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.kidcourse.R;

public final class RcvItemCourseNoteBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final QMUIRadiusImageView noteImage;

  /**
   * The root card itself, filled by a cast in bind rather than by an ID lookup, so it is the same
   * object as rootView.
   */
  @NonNull
  public final CardView noteRootCard;

  @NonNull
  public final AppCompatTextView coinText;

  @NonNull
  public final AppCompatTextView flagText;

  @NonNull
  public final AppCompatTextView titleText;

  public RcvItemCourseNoteBinding(@NonNull CardView rootView,
      @NonNull QMUIRadiusImageView noteImage, @NonNull CardView noteRootCard,
      @NonNull AppCompatTextView coinText, @NonNull AppCompatTextView flagText,
      @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.noteImage = noteImage;
    this.noteRootCard = noteRootCard;
    this.coinText = coinText;
    this.flagText = flagText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemCourseNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. A true attachToParent with a null parent fails
    // at the addView below.
    View root = inflater.inflate(R.layout.rcv_item_course_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemCourseNoteBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.iv_note;
      QMUIRadiusImageView noteImage = ViewBindings.findChildViewById(rootView, id);
      if (noteImage == null) {
        break missingId;
      }

      // This cast never takes the missing-view path, so id keeps the value of iv_note until the
      // next lookup reassigns it.
      CardView noteRootCard = (CardView) rootView;

      id = R.id.tv_note_coin;
      AppCompatTextView coinText = ViewBindings.findChildViewById(rootView, id);
      if (coinText == null) {
        break missingId;
      }

      id = R.id.tv_note_flag;
      AppCompatTextView flagText = ViewBindings.findChildViewById(rootView, id);
      if (flagText == null) {
        break missingId;
      }

      id = R.id.tv_unit_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new RcvItemCourseNoteBinding((CardView) rootView, noteImage, noteRootCard, coinText,
          flagText, titleText);
    }
    // For example, if only tv_unit_title is absent, id holds that ID here and the message ends in
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
