/*
 * Exposes twelve children of the dialog_feedback layout, whose root is a NestedScrollView, as
 * typed final fields. inflate builds the tree and delegates to bind, which resolves the twelve ids
 * in a fixed order and throws on the first that is absent, so no partly bound instance is
 * returned. The constructor only stores the views it is given and performs no lookups, so direct
 * callers decide which views it holds.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.tabs.TabLayout;
import com.zalravia.longvideo.R;

public final class DialogFeedbackBinding implements ViewBinding {
  /**
   * bind casts the view it receives to NestedScrollView, so the layout root must have this type.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final AppCompatEditText feedbackAddress;

  @NonNull
  public final AppCompatEditText reason;

  @NonNull
  public final AppCompatImageView feedbackCancel;

  @NonNull
  public final AppCompatImageView feedbackSure;

  @NonNull
  public final AppCompatImageView qqQrcode;

  @NonNull
  public final LinearLayoutCompat contactUs;

  @NonNull
  public final SpinKitView loading;

  @NonNull
  public final RelativeLayout reasonLayout;

  /**
   * Found under rv_feedback_reason, the same id DialogFeedbackReasonBinding uses for its list;
   * each lookup searches only its own root, so the two bindings do not pick up each other's views.
   */
  @NonNull
  public final RecyclerView reasonList;

  @NonNull
  public final TabLayout tabFeedback;

  @NonNull
  public final AppCompatTextView reasonWarn;

  @NonNull
  public final AppCompatTextView qqGroup;

  public DialogFeedbackBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatEditText feedbackAddress, @NonNull AppCompatEditText reason,
      @NonNull AppCompatImageView feedbackCancel, @NonNull AppCompatImageView feedbackSure,
      @NonNull AppCompatImageView qqQrcode, @NonNull LinearLayoutCompat contactUs,
      @NonNull SpinKitView loading, @NonNull RelativeLayout reasonLayout,
      @NonNull RecyclerView reasonList, @NonNull TabLayout tabFeedback,
      @NonNull AppCompatTextView reasonWarn, @NonNull AppCompatTextView qqGroup) {
    this.rootView = rootView;
    this.feedbackAddress = feedbackAddress;
    this.reason = reason;
    this.feedbackCancel = feedbackCancel;
    this.feedbackSure = feedbackSure;
    this.qqQrcode = qqQrcode;
    this.contactUs = contactUs;
    this.loading = loading;
    this.reasonLayout = reasonLayout;
    this.reasonList = reasonList;
    this.tabFeedback = tabFeedback;
    this.reasonWarn = reasonWarn;
    this.qqGroup = qqGroup;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from that container;
    // attaching, when requested, happens just below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFeedbackBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    // With twelve lookups, the order decides which id is reported: if both loading and
    // tab_feedback are absent, the message names loading because its check comes first.
    missingId: {
      id = R.id.et_feedback_address;
      AppCompatEditText feedbackAddress = ViewBindings.findChildViewById(rootView, id);
      if (feedbackAddress == null) {
        break missingId;
      }

      id = R.id.et_reason;
      AppCompatEditText reason = ViewBindings.findChildViewById(rootView, id);
      if (reason == null) {
        break missingId;
      }

      id = R.id.iv_feedback_cancel;
      AppCompatImageView feedbackCancel = ViewBindings.findChildViewById(rootView, id);
      if (feedbackCancel == null) {
        break missingId;
      }

      id = R.id.iv_feedback_sure;
      AppCompatImageView feedbackSure = ViewBindings.findChildViewById(rootView, id);
      if (feedbackSure == null) {
        break missingId;
      }

      id = R.id.iv_qq_qrcode;
      AppCompatImageView qqQrcode = ViewBindings.findChildViewById(rootView, id);
      if (qqQrcode == null) {
        break missingId;
      }

      id = R.id.ll_contact_us;
      LinearLayoutCompat contactUs = ViewBindings.findChildViewById(rootView, id);
      if (contactUs == null) {
        break missingId;
      }

      id = R.id.loading;
      SpinKitView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // rl_reason and rv_feedback_reason are separate lookups, so finding the container does not
      // mean its list is present.
      id = R.id.rl_reason;
      RelativeLayout reasonLayout = ViewBindings.findChildViewById(rootView, id);
      if (reasonLayout == null) {
        break missingId;
      }

      id = R.id.rv_feedback_reason;
      RecyclerView reasonList = ViewBindings.findChildViewById(rootView, id);
      if (reasonList == null) {
        break missingId;
      }

      id = R.id.tab_feedback;
      TabLayout tabFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tabFeedback == null) {
        break missingId;
      }

      id = R.id.tv_feedback_reason_warn;
      AppCompatTextView reasonWarn = ViewBindings.findChildViewById(rootView, id);
      if (reasonWarn == null) {
        break missingId;
      }

      id = R.id.tv_qq_group;
      AppCompatTextView qqGroup = ViewBindings.findChildViewById(rootView, id);
      if (qqGroup == null) {
        break missingId;
      }

      // The root cast runs only after all twelve children are found, so a layout with a missing
      // child reports that id even if the root has the wrong type.
      return new DialogFeedbackBinding((NestedScrollView) rootView, feedbackAddress, reason,
          feedbackCancel, feedbackSure, qqQrcode, contactUs, loading, reasonLayout, reasonList,
          tabFeedback, reasonWarn, qqGroup);
    }
    // id still holds the value from the failed step, and getResourceName maps it to its full
    // resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
