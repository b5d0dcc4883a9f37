/*
 * Binds the views of the rcv_item_course_fee_details_coupon layout, whose root is a RelativeLayout
 * holding three text views. inflate creates the view tree unattached, optionally adds it to the
 * parent, and then calls bind. bind treats the root itself as containerItem, finds the fee, source
 * and time views in that order, and stops with a NullPointerException carrying the resource name
 * of the first one it cannot find.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.universal.R;

public final class RcvItemCourseFeeDetailsCouponBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * The root RelativeLayout itself; bind passes the same object for this field and rootView.
   */
  @NonNull
  public final RelativeLayout containerItem;

  @NonNull
  public final AppCompatTextView tvDetailsCouponFee;

  @NonNull
  public final AppCompatTextView tvDetailsCouponSource;

  @NonNull
  public final AppCompatTextView tvDetailsCouponTime;

  public RcvItemCourseFeeDetailsCouponBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerItem, @NonNull AppCompatTextView tvDetailsCouponFee,
      @NonNull AppCompatTextView tvDetailsCouponSource,
      @NonNull AppCompatTextView tvDetailsCouponTime) {
    this.rootView = rootView;
    this.containerItem = containerItem;
    this.tvDetailsCouponFee = tvDetailsCouponFee;
    this.tvDetailsCouponSource = tvDetailsCouponSource;
    this.tvDetailsCouponTime = tvDetailsCouponTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemCourseFeeDetailsCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams without attaching; attaching happens only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.rcv_item_course_fee_details_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemCourseFeeDetailsCouponBinding bind(@NonNull View rootView) {
    // Keeps the id being searched so the error below reports the right view after a break.
    int id;
    missingId: {
      // Cast fails with ClassCastException if the layout's root is not a RelativeLayout.
      RelativeLayout containerItem = (RelativeLayout) rootView;

      // Searches proceed fee, then source, then time; a missing source view means time is never
      // looked up and the message names tv_details_coupon_source.
      id = R.id.tv_details_coupon_fee;
      AppCompatTextView tvDetailsCouponFee = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsCouponFee == null) {
        break missingId;
      }

      id = R.id.tv_details_coupon_source;
      AppCompatTextView tvDetailsCouponSource = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsCouponSource == null) {
        break missingId;
      }

      id = R.id.tv_details_coupon_time;
      AppCompatTextView tvDetailsCouponTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsCouponTime == null) {
        break missingId;
      }

      return new RcvItemCourseFeeDetailsCouponBinding((RelativeLayout) rootView, containerItem,
          tvDetailsCouponFee, tvDetailsCouponSource, tvDetailsCouponTime);
    }
    // Produces the package:type/entry name of the last id tried for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
