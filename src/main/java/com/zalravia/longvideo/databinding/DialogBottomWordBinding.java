/*
 * Holds typed references to eleven child views of the dialog_bottom_word layout, under a
 * ShadowLayout root. inflate builds the tree from the layout. bind looks the views up by id in a
 * fixed order and throws at the first one that is absent, so any instance it returns holds all
 * eleven. The fields are final and are set once, in the constructor. Only the three-argument
 * inflate is offered.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom;
import com.zalravia.longvideo.R;

public final class DialogBottomWordBinding implements ViewBinding {
  /**
   * Typed as ShadowLayout because bind casts the root to that class; getRoot returns this same
   * reference.
   */
  @NonNull
  public final ShadowLayout rootView;

  @NonNull
  public final QMUIEmptyViewCustom emptyBottomWord;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivWordCollect;

  @NonNull
  public final AppCompatImageView ivWordHorn;

  @NonNull
  public final LinearLayoutCompat llWordCollect;

  @NonNull
  public final LinearLayoutCompat llWordCopy;

  @NonNull
  public final LinearLayoutCompat llWordDetails;

  @NonNull
  public final AppCompatTextView tvWord;

  @NonNull
  public final AppCompatTextView tvWordCollect;

  @NonNull
  public final AppCompatTextView tvWordDetails;

  @NonNull
  public final AppCompatTextView tvWordPhoneticSymbols;

  /**
   * Assigns the references as passed. No null checks run here, so a direct call can store nulls
   * despite the annotations.
   */
  public DialogBottomWordBinding(@NonNull ShadowLayout rootView,
      @NonNull QMUIEmptyViewCustom emptyBottomWord, @NonNull AppCompatImageView ivClose,
      @NonNull AppCompatImageView ivWordCollect, @NonNull AppCompatImageView ivWordHorn,
      @NonNull LinearLayoutCompat llWordCollect, @NonNull LinearLayoutCompat llWordCopy,
      @NonNull LinearLayoutCompat llWordDetails, @NonNull AppCompatTextView tvWord,
      @NonNull AppCompatTextView tvWordCollect, @NonNull AppCompatTextView tvWordDetails,
      @NonNull AppCompatTextView tvWordPhoneticSymbols) {
    this.rootView = rootView;
    this.emptyBottomWord = emptyBottomWord;
    this.ivClose = ivClose;
    this.ivWordCollect = ivWordCollect;
    this.ivWordHorn = ivWordHorn;
    this.llWordCollect = llWordCollect;
    this.llWordCopy = llWordCopy;
    this.llWordDetails = llWordDetails;
    this.tvWord = tvWord;
    this.tvWordCollect = tvWordCollect;
    this.tvWordDetails = tvWordDetails;
    this.tvWordPhoneticSymbols = tvWordPhoneticSymbols;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; the inflater never attaches the view. The
    // addView below does that when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_bottom_word, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A failed lookup in bind throws after any addView above, so the root stays in the parent.
    return bind(root);
  }

  @NonNull
  public static DialogBottomWordBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // id is overwritten right before every lookup, so a break out of this block leaves the failing
    // id in it. If both tv_word and iv_close are absent, the error names iv_close, because it is
    // checked first.
    missingId: {
      id = R.id.empty_bottom_word;
      // findChildViewById returns null, not an exception, for an id that is not in the tree below
      // rootView.
      QMUIEmptyViewCustom emptyBottomWord = ViewBindings.findChildViewById(rootView, id);
      if (emptyBottomWord == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_word_collect;
      AppCompatImageView ivWordCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivWordCollect == null) {
        break missingId;
      }

      id = R.id.iv_word_horn;
      AppCompatImageView ivWordHorn = ViewBindings.findChildViewById(rootView, id);
      if (ivWordHorn == null) {
        break missingId;
      }

      id = R.id.ll_word_collect;
      LinearLayoutCompat llWordCollect = ViewBindings.findChildViewById(rootView, id);
      if (llWordCollect == null) {
        break missingId;
      }

      id = R.id.ll_word_copy;
      LinearLayoutCompat llWordCopy = ViewBindings.findChildViewById(rootView, id);
      if (llWordCopy == null) {
        break missingId;
      }

      id = R.id.ll_word_details;
      LinearLayoutCompat llWordDetails = ViewBindings.findChildViewById(rootView, id);
      if (llWordDetails == null) {
        break missingId;
      }

      id = R.id.tv_word;
      AppCompatTextView tvWord = ViewBindings.findChildViewById(rootView, id);
      if (tvWord == null) {
        break missingId;
      }

      id = R.id.tv_word_collect;
      AppCompatTextView tvWordCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCollect == null) {
        break missingId;
      }

      id = R.id.tv_word_details;
      AppCompatTextView tvWordDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvWordDetails == null) {
        break missingId;
      }

      id = R.id.tv_word_phonetic_symbols;
      AppCompatTextView tvWordPhoneticSymbols = ViewBindings.findChildViewById(rootView, id);
      if (tvWordPhoneticSymbols == null) {
        break missingId;
      }

      // Reached only when all eleven views were found. The ShadowLayout cast fails with
      // ClassCastException for a root of any other type.
      return new DialogBottomWordBinding((ShadowLayout) rootView, emptyBottomWord, ivClose,
          ivWordCollect, ivWordHorn, llWordCollect, llWordCopy, llWordDetails, tvWord, tvWordCollect,
          tvWordDetails, tvWordPhoneticSymbols);
    }
    // getResourceName turns the int id into a readable name of the form package:id/name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
