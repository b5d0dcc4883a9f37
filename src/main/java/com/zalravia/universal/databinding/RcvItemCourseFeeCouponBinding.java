/*
 * Gives typed access to the views of the rcv_item_course_fee_coupon layout so an item can fill
 * them without repeated lookups. inflate builds the layout unattached, optionally adds it to the
 * parent, then hands it to bind. bind casts the root, looks up each required text view by id, and
 * either builds the holder or throws a NullPointerException naming the first id it could not find.
 * bind passes the same root object as both rootView and couponLayout.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.universal.R;

public final class RcvItemCourseFeeCouponBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * bind never searches for this view by id; it is the root cast to LinearLayoutCompat.
   */
  @NonNull
  public final LinearLayoutCompat couponLayout;

  @NonNull
  public final AppCompatTextView tvCouponAmount;

  @NonNull
  public final AppCompatTextView tvCouponScope;

  @NonNull
  public final AppCompatTextView tvCouponSource;

  @NonNull
  public final AppCompatTextView tvCouponTips;

  @NonNull
  public final AppCompatTextView tvCouponUse;

  public RcvItemCourseFeeCouponBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat couponLayout, @NonNull AppCompatTextView tvCouponAmount,
      @NonNull AppCompatTextView tvCouponScope, @NonNull AppCompatTextView tvCouponSource,
      @NonNull AppCompatTextView tvCouponTips, @NonNull AppCompatTextView tvCouponUse) {
    this.rootView = rootView;
    this.couponLayout = couponLayout;
    this.tvCouponAmount = tvCouponAmount;
    this.tvCouponScope = tvCouponScope;
    this.tvCouponSource = tvCouponSource;
    this.tvCouponTips = tvCouponTips;
    this.tvCouponUse = tvCouponUse;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemCourseFeeCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the parent's LayoutParams be applied to the
    // new root while deferring the add, which is then done explicitly just below.
    View root = inflater.inflate(R.layout.rcv_item_course_fee_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemCourseFeeCouponBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break the code below the labelled block
    // can name the view that was missing.
    int id;
    missingId: {
      // A root that is not a LinearLayoutCompat fails here with ClassCastException before any
      // child lookup.
      LinearLayoutCompat couponLayout = (LinearLayoutCompat) rootView;

      // Lookups run in a fixed order and the first miss wins: if tv_coupon_scope is absent, id is
      // left at that value, the break fires, and tv_coupon_source, tv_coupon_tips and
      // tv_coupon_use are never searched.
      id = R.id.tv_coupon_amount;
      AppCompatTextView tvCouponAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponAmount == null) {
        break missingId;
      }

      id = R.id.tv_coupon_scope;
      AppCompatTextView tvCouponScope = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponScope == null) {
        break missingId;
      }

      id = R.id.tv_coupon_source;
      AppCompatTextView tvCouponSource = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponSource == null) {
        break missingId;
      }

      id = R.id.tv_coupon_tips;
      AppCompatTextView tvCouponTips = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponTips == null) {
        break missingId;
      }

      id = R.id.tv_coupon_use;
      AppCompatTextView tvCouponUse = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponUse == null) {
        break missingId;
      }

      // Reached only when all five text views were found.
      return new RcvItemCourseFeeCouponBinding((LinearLayoutCompat) rootView, couponLayout,
          tvCouponAmount, tvCouponScope, tvCouponSource, tvCouponTips, tvCouponUse);
    }
    // getResources().getResourceName turns the int id into its package:type/entry form for the
    // message; an id the resources do not know makes this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
