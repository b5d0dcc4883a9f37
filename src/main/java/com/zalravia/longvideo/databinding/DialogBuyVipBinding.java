/*
 * Holds typed references to the views of the dialog_buy_vip layout, whose root is a
 * LinearLayoutCompat. inflate creates the tree, and bind looks up four child views by id. bind
 * returns a fully filled binding, or throws at the first id it cannot find.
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

public final class DialogBuyVipBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat llCollectionQuit;

  @NonNull
  public final AppCompatTextView tvBuyVip;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvContent;

  /**
   * Fields are assigned as passed, without checks; only bind verifies that each view exists.
   */
  public DialogBuyVipBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat llCollectionQuit, @NonNull AppCompatTextView tvBuyVip,
      @NonNull AppCompatTextView tvCancel, @NonNull AppCompatTextView tvContent) {
    this.rootView = rootView;
    this.llCollectionQuit = llCollectionQuit;
    this.tvBuyVip = tvBuyVip;
    this.tvCancel = tvCancel;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // Returns the root that was handed to bind, typed as LinearLayoutCompat.
    return rootView;
  }

  @NonNull
  public static DialogBuyVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only. Attaching happens below and needs a non-null
    // parent when requested.
    View root = inflater.inflate(R.layout.dialog_buy_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBuyVipBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookups run in the order ll_collection_quit, tv_buy_vip, tv_cancel, tv_content. id holds the
    // current one, so a break reports the first view that is missing.
    missingId: {
      id = R.id.ll_collection_quit;
      LinearLayoutCompat llCollectionQuit = ViewBindings.findChildViewById(rootView, id);
      if (llCollectionQuit == null) {
        break missingId;
      }

      id = R.id.tv_buy_vip;
      AppCompatTextView tvBuyVip = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyVip == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new DialogBuyVipBinding((LinearLayoutCompat) rootView, llCollectionQuit, tvBuyVip,
          tvCancel, tvContent);
    }
    // If tv_cancel is the missing view, the message reads "Missing required view with ID: "
    // followed by a name ending in ":id/tv_cancel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
