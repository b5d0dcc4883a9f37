/*
 * Gives report list code direct references to a row's number, English and Chinese text views.
 * inflate builds the row and calls bind. bind looks up the three children in turn and throws at
 * the first one it cannot find. Only bind calls the private constructor, so no field is ever left
 * empty.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.longvideo.R;

/** Numbered sentence with its translation (report list). */
public final class RcvItemSpokenReportSentenceBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView tvNumber;

  @NonNull
  public final AppCompatTextView tvEnglish;

  @NonNull
  public final AppCompatTextView tvChinese;

  private RcvItemSpokenReportSentenceBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatTextView tvNumber, @NonNull AppCompatTextView tvEnglish, @NonNull AppCompatTextView tvChinese) {
    this.rootView = rootView;
    this.tvNumber = tvNumber;
    this.tvEnglish = tvEnglish;
    this.tvChinese = tvChinese;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemSpokenReportSentenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // When parent is given, it supplies layout parameters; the root is attached only afterwards,
    // and only on request.
    View root = inflater.inflate(R.layout.rcv_item_spoken_report_sentence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemSpokenReportSentenceBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips the return and reaches the throw below; finding all three
    // views returns from inside it.
    missingId: {
      id = R.id.tv_number;
      AppCompatTextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.tv_english;
      AppCompatTextView tvEnglish = ViewBindings.findChildViewById(rootView, id);
      if (tvEnglish == null) {
        break missingId;
      }

      id = R.id.tv_chinese;
      AppCompatTextView tvChinese = ViewBindings.findChildViewById(rootView, id);
      if (tvChinese == null) {
        break missingId;
      }

      // Only a LinearLayoutCompat root passes this cast.
      return new RcvItemSpokenReportSentenceBinding((LinearLayoutCompat) rootView, tvNumber, tvEnglish, tvChinese);
    }
    // id is set before each lookup, so the message carries the name of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
