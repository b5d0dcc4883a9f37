/*
 * Gives typed access to the rows of a playback-speed list: a select icon, a split line and the
 * speed text, with the root kept as both rootView and rootLayout. inflate builds the layout and
 * hands the root to bind. bind finds the children in a fixed order and builds the binding only
 * when all three are present. Otherwise it throws, naming the first id that was missing.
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

import com.zalravia.universal.R;

public final class RcvItemSpeedBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView selectIcon;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final View splitLine;

  @NonNull
  public final AppCompatTextView speedText;

  public RcvItemSpeedBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView selectIcon, @NonNull RelativeLayout rootLayout,
      @NonNull View splitLine, @NonNull AppCompatTextView speedText) {
    this.rootView = rootView;
    this.selectIcon = selectIcon;
    this.rootLayout = rootLayout;
    this.splitLine = splitLine;
    this.speedText = speedText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the row is added to it only when attachToParent is
    // true, and bind runs in both cases.
    View root = inflater.inflate(R.layout.rcv_item_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemSpeedBinding bind(@NonNull View rootView) {
    // Any required child that is missing leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.iv_speed_select;
      AppCompatImageView selectIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectIcon == null) {
        break missingId;
      }

      // Taken from the root itself rather than looked up, so it always exists once the cast
      // succeeds; a root of another type throws ClassCastException instead.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.split_speed;
      View splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      // Checked last, so its id is reported only when the select icon and split line were both
      // found.
      id = R.id.tv_speed;
      AppCompatTextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      return new RcvItemSpeedBinding((RelativeLayout) rootView, selectIcon, rootLayout, splitLine,
          speedText);
    }
    // Resolves the id recorded just before the failed lookup into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
