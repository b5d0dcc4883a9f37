/*
 * Binds the activity_spoken_start layout: its ConstraintLayout root and ten child views become
 * public final fields. Both inflate overloads inflate the layout without letting the inflater
 * attach it, optionally add it to a parent, and then call bind. bind resolves the ten ids in a
 * fixed order and either constructs the object or throws, naming the first id it could not find.
 * No method keeps any state beyond the returned object's fields.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom;
import com.zalravia.longvideo.R;

public final class ActivitySpokenStartBinding implements ViewBinding {
  /**
   * Same object passed to bind, cast from View; getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView cvSpokenStartHighlights;

  @NonNull
  public final QMUIEmptyViewCustom emptySpokenStart;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivSpokenStartTips;

  @NonNull
  public final AppCompatImageView ivSpokenStartTopBg;

  @NonNull
  public final RecyclerView rvPartSentences;

  @NonNull
  public final AppCompatTextView tvPartSentences;

  @NonNull
  public final AppCompatTextView tvPartWords;

  @NonNull
  public final AppCompatTextView tvReadCount;

  @NonNull
  public final AppCompatTextView tvSpokenStart;

  /**
   * Only assigns fields and checks none of them; bind checks each view before calling this.
   */
  public ActivitySpokenStartBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvSpokenStartHighlights, @NonNull QMUIEmptyViewCustom emptySpokenStart,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivSpokenStartTips,
      @NonNull AppCompatImageView ivSpokenStartTopBg, @NonNull RecyclerView rvPartSentences,
      @NonNull AppCompatTextView tvPartSentences, @NonNull AppCompatTextView tvPartWords,
      @NonNull AppCompatTextView tvReadCount, @NonNull AppCompatTextView tvSpokenStart) {
    this.rootView = rootView;
    this.cvSpokenStartHighlights = cvSpokenStartHighlights;
    this.emptySpokenStart = emptySpokenStart;
    this.ivBack = ivBack;
    this.ivSpokenStartTips = ivSpokenStartTips;
    this.ivSpokenStartTopBg = ivSpokenStartTopBg;
    this.rvPartSentences = rvPartSentences;
    this.tvPartSentences = tvPartSentences;
    this.tvPartWords = tvPartWords;
    this.tvReadCount = tvReadCount;
    this.tvSpokenStart = tvSpokenStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpokenStartBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpokenStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False even when attaching, so the inflater still uses parent for layout params but the add
    // happens below under the caller's flag.
    View root = inflater.inflate(R.layout.activity_spoken_start, parent, false);
    // attachToParent true calls addView on parent, which must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view, but its root must be a ConstraintLayout with all ten ids somewhere beneath
   * it.
   */
  @NonNull
  public static ActivitySpokenStartBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the error.
    int id;
    // A null lookup breaks out of this block to the throw; completing every lookup ends in the
    // return inside it.
    missingId: {
      id = R.id.cv_spoken_start_highlights;
      CardView cvSpokenStartHighlights = ViewBindings.findChildViewById(rootView, id);
      if (cvSpokenStartHighlights == null) {
        break missingId;
      }

      id = R.id.empty_spoken_start;
      QMUIEmptyViewCustom emptySpokenStart = ViewBindings.findChildViewById(rootView, id);
      if (emptySpokenStart == null) {
        break missingId;
      }

      // iv_back is also used by the other spoken layouts; findChildViewById searches only under
      // rootView, so it resolves to this tree's view.
      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_spoken_start_tips;
      AppCompatImageView ivSpokenStartTips = ViewBindings.findChildViewById(rootView, id);
      if (ivSpokenStartTips == null) {
        break missingId;
      }

      id = R.id.iv_spoken_start_top_bg;
      AppCompatImageView ivSpokenStartTopBg = ViewBindings.findChildViewById(rootView, id);
      if (ivSpokenStartTopBg == null) {
        break missingId;
      }

      id = R.id.rv_part_sentences;
      RecyclerView rvPartSentences = ViewBindings.findChildViewById(rootView, id);
      if (rvPartSentences == null) {
        break missingId;
      }

      id = R.id.tv_part_sentences;
      AppCompatTextView tvPartSentences = ViewBindings.findChildViewById(rootView, id);
      if (tvPartSentences == null) {
        break missingId;
      }

      id = R.id.tv_part_words;
      AppCompatTextView tvPartWords = ViewBindings.findChildViewById(rootView, id);
      if (tvPartWords == null) {
        break missingId;
      }

      id = R.id.tv_read_count;
      AppCompatTextView tvReadCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReadCount == null) {
        break missingId;
      }

      id = R.id.tv_spoken_start;
      AppCompatTextView tvSpokenStart = ViewBindings.findChildViewById(rootView, id);
      if (tvSpokenStart == null) {
        break missingId;
      }

      // All ten lookups succeeded; the cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new ActivitySpokenStartBinding((ConstraintLayout) rootView, cvSpokenStartHighlights,
          emptySpokenStart, ivBack, ivSpokenStartTips, ivSpokenStartTopBg, rvPartSentences,
          tvPartSentences, tvPartWords, tvReadCount, tvSpokenStart);
    }
    // id still holds the lookup that failed, so with tv_read_count missing the message names
    // tv_read_count's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
