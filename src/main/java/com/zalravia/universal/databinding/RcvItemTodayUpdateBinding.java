/*
 * Gives typed access to the views of the today-update list item. It uses the same program ids as
 * the program-info item, plus a subtitle layout and a subtitle text. inflate builds the layout
 * from its resource and passes the root to bind. bind checks nine required children in a fixed
 * order and builds the binding only when all are present. The root is kept both as rootView and as
 * rootLayout. A missing child makes bind throw, naming the first absent id.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.universal.R;

public final class RcvItemTodayUpdateBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final QMUIRadiusImageView coverImage;

  @NonNull
  public final AppCompatImageView lockIcon;

  /**
   * Unlike rootLayout, this RelativeLayout is a separate child found by its own id, so it can be
   * missing and trigger the error.
   */
  @NonNull
  public final RelativeLayout subTitleLayout;

  /**
   * Refers to the same object as rootView; bind casts the root instead of looking it up.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final AppCompatTextView durationText;

  @NonNull
  public final AppCompatTextView subTitleText;

  @NonNull
  public final AppCompatTextView timeText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView typeText;

  @NonNull
  public final View splitLine;

  /**
   * Stores the views exactly as given; bind supplies the root for both rootView and rootLayout,
   * and every other argument comes from a successful lookup.
   */
  public RcvItemTodayUpdateBinding(@NonNull RelativeLayout rootView,
      @NonNull QMUIRadiusImageView coverImage, @NonNull AppCompatImageView lockIcon,
      @NonNull RelativeLayout subTitleLayout, @NonNull RelativeLayout rootLayout,
      @NonNull AppCompatTextView durationText, @NonNull AppCompatTextView subTitleText,
      @NonNull AppCompatTextView timeText, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView typeText, @NonNull View splitLine) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.lockIcon = lockIcon;
    this.subTitleLayout = subTitleLayout;
    this.rootLayout = rootLayout;
    this.durationText = durationText;
    this.subTitleText = subTitleText;
    this.timeText = timeText;
    this.titleText = titleText;
    this.typeText = typeText;
    this.splitLine = splitLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemTodayUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; the row is added to it only when
    // attachToParent is true, and bind runs after either path.
    View root = inflater.inflate(R.layout.rcv_item_today_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemTodayUpdateBinding bind(@NonNull View rootView) {
    // Any required child that is missing leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.iv_program_cover;
      QMUIRadiusImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.iv_program_lock;
      AppCompatImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      // A mismatch between this field's type and the layout would show up here rather than in the
      // null check, since the lookup result is assigned straight to a RelativeLayout.
      id = R.id.ll_program_sub_title;
      RelativeLayout subTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (subTitleLayout == null) {
        break missingId;
      }

      // No lookup is made for rootLayout, so it never reaches the missing-view error; a root of
      // another type throws ClassCastException here.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.tv_program_duration;
      AppCompatTextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.tv_program_sub_title;
      AppCompatTextView subTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subTitleText == null) {
        break missingId;
      }

      id = R.id.tv_program_time;
      AppCompatTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.tv_program_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_program_type;
      AppCompatTextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      // The split line is checked last, so its id is reported only after the other eight children
      // have all been found.
      id = R.id.v_program_split;
      View splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view, so each field of the new binding is
      // non-null.
      return new RcvItemTodayUpdateBinding((RelativeLayout) rootView, coverImage, lockIcon,
          subTitleLayout, rootLayout, durationText, subTitleText, timeText, titleText, typeText,
          splitLine);
    }
    // Turns the id recorded before the failed lookup into its resource name; for example, a layout
    // lacking tv_program_sub_title produces a message ending in that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
