/*
 * Gives typed access to the views of the program-info list item, so callers use fields instead of
 * looking views up by id. inflate builds the layout from its resource and hands the new root to
 * bind. bind looks up each required child by id in a fixed order and passes them all to the
 * constructor. The root is stored twice, as rootView and as rootLayout. If a child is not found,
 * bind throws and names the first missing id.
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

public final class RcvItemProgramInfoBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final QMUIRadiusImageView coverImage;

  @NonNull
  public final AppCompatImageView lockIcon;

  /**
   * Refers to the same object as rootView, because bind casts the root itself rather than looking
   * up a child.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final AppCompatTextView durationText;

  @NonNull
  public final AppCompatTextView timeText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView typeText;

  @NonNull
  public final View splitLine;

  /**
   * Stores each view unchanged; bind passes the one root object as both rootView and rootLayout.
   */
  public RcvItemProgramInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull QMUIRadiusImageView coverImage, @NonNull AppCompatImageView lockIcon,
      @NonNull RelativeLayout rootLayout, @NonNull AppCompatTextView durationText,
      @NonNull AppCompatTextView timeText, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView typeText, @NonNull View splitLine) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.lockIcon = lockIcon;
    this.rootLayout = rootLayout;
    this.durationText = durationText;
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
  public static RcvItemProgramInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets the parent supply layout params without adding the view, so the row
    // can be handed back unattached; it is added only when the caller asks.
    View root = inflater.inflate(R.layout.rcv_item_program_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the view was attached, so the same lookups and the same
    // missing-view error apply either way.
    return bind(root);
  }

  @NonNull
  public static RcvItemProgramInfoBinding bind(@NonNull View rootView) {
    // Any required child that is missing leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.iv_program_cover;
      // The order of these lookups decides which id is reported when several are absent; for
      // example, with both the cover and the title missing, only the cover id appears in the
      // error.
      QMUIRadiusImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.iv_program_lock;
      AppCompatImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      // No lookup happens for rootLayout; if the root is not a RelativeLayout this cast throws
      // ClassCastException, not the missing-view error below.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.tv_program_duration;
      AppCompatTextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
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

      id = R.id.v_program_split;
      View splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      return new RcvItemProgramInfoBinding((RelativeLayout) rootView, coverImage, lockIcon,
          rootLayout, durationText, timeText, titleText, typeText, splitLine);
    }
    // getResourceName turns the numeric id back into its package:type/entry form, so the message
    // names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
