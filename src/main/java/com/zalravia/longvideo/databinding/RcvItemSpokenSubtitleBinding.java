/*
 * Holds the tag layout for the English words and the Chinese text view of one subtitle row.
 * inflate builds the row and passes it to bind, which finds the two children in order and throws
 * if either is absent. bind is the only way to reach the private constructor.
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
import com.zalravia.common.widget.flowlayout.TagFlowLayout;

import com.zalravia.longvideo.R;

/** Subtitle line: English words as tags and the Chinese line. */
public final class RcvItemSpokenSubtitleBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * A TagFlowLayout from the app's common widget package, found below the root.
   */
  @NonNull
  public final TagFlowLayout tbSubtitleEnglish;

  @NonNull
  public final AppCompatTextView tvChinese;

  private RcvItemSpokenSubtitleBinding(@NonNull LinearLayoutCompat rootView, @NonNull TagFlowLayout tbSubtitleEnglish, @NonNull AppCompatTextView tvChinese) {
    this.rootView = rootView;
    this.tbSubtitleEnglish = tbSubtitleEnglish;
    this.tvChinese = tvChinese;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemSpokenSubtitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached and added to parent only on request; parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.rcv_item_spoken_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemSpokenSubtitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Searched first, so if both children are absent the error names tb_subtitle_english.
      id = R.id.tb_subtitle_english;
      TagFlowLayout tbSubtitleEnglish = ViewBindings.findChildViewById(rootView, id);
      if (tbSubtitleEnglish == null) {
        break missingId;
      }

      id = R.id.tv_chinese;
      AppCompatTextView tvChinese = ViewBindings.findChildViewById(rootView, id);
      if (tvChinese == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws.
      return new RcvItemSpokenSubtitleBinding((LinearLayoutCompat) rootView, tbSubtitleEnglish, tvChinese);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
