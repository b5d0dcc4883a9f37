/*
 * Binds the dub collection list item layout: a RelativeLayout root holding a rounded cover image,
 * an icon image and three text views. inflate builds the tree without attaching it, optionally
 * adds it to the parent, and delegates to bind. bind finds the cover and icon, casts the root,
 * then finds the number, people and title views, building the holder only when every lookup
 * succeeds. The first failed lookup ends binding with a NullPointerException naming that id's
 * resource.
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

/**
 * 配音收藏适配器布局
 */
public final class RcvItemDubCollectionBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final QMUIRadiusImageView ivDubCollectionCover;

  @NonNull
  public final AppCompatImageView ivDubFire;

  /**
   * Not looked up by id; bind sets it to the root RelativeLayout, so it and rootView are the same
   * object.
   */
  @NonNull
  public final RelativeLayout rlDubCollection;

  @NonNull
  public final AppCompatTextView tvDubCollectionNumber;

  @NonNull
  public final AppCompatTextView tvDubCollectionPeople;

  @NonNull
  public final AppCompatTextView tvDubCollectionTitle;

  public RcvItemDubCollectionBinding(@NonNull RelativeLayout rootView,
      @NonNull QMUIRadiusImageView ivDubCollectionCover, @NonNull AppCompatImageView ivDubFire,
      @NonNull RelativeLayout rlDubCollection, @NonNull AppCompatTextView tvDubCollectionNumber,
      @NonNull AppCompatTextView tvDubCollectionPeople,
      @NonNull AppCompatTextView tvDubCollectionTitle) {
    this.rootView = rootView;
    this.ivDubCollectionCover = ivDubCollectionCover;
    this.ivDubFire = ivDubFire;
    this.rlDubCollection = rlDubCollection;
    this.tvDubCollectionNumber = tvDubCollectionNumber;
    this.tvDubCollectionPeople = tvDubCollectionPeople;
    this.tvDubCollectionTitle = tvDubCollectionTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemDubCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent shape the root's
    // LayoutParams; the explicit addView below then attaches only on request.
    View root = inflater.inflate(R.layout.rcv_item_dub_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemDubCollectionBinding bind(@NonNull View rootView) {
    // Records the id under search so the code after the labelled block can report which view was
    // missing.
    int id;
    missingId: {
      // The cover is searched first; if absent the break fires at once and the message names
      // iv_dub_collection_cover.
      id = R.id.iv_dub_collection_cover;
      QMUIRadiusImageView ivDubCollectionCover = ViewBindings.findChildViewById(rootView, id);
      if (ivDubCollectionCover == null) {
        break missingId;
      }

      id = R.id.iv_dub_fire;
      AppCompatImageView ivDubFire = ViewBindings.findChildViewById(rootView, id);
      if (ivDubFire == null) {
        break missingId;
      }

      // This cast comes after two lookups, so a wrong root type raises ClassCastException only
      // once the cover and icon were found.
      RelativeLayout rlDubCollection = (RelativeLayout) rootView;

      // Example: with number and people present but title absent, id ends as
      // tv_dub_collection_title and the block exits at its break.
      id = R.id.tv_dub_collection_number;
      AppCompatTextView tvDubCollectionNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvDubCollectionNumber == null) {
        break missingId;
      }

      id = R.id.tv_dub_collection_people;
      AppCompatTextView tvDubCollectionPeople = ViewBindings.findChildViewById(rootView, id);
      if (tvDubCollectionPeople == null) {
        break missingId;
      }

      id = R.id.tv_dub_collection_title;
      AppCompatTextView tvDubCollectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDubCollectionTitle == null) {
        break missingId;
      }

      // Reached only after all five child lookups returned views.
      return new RcvItemDubCollectionBinding((RelativeLayout) rootView, ivDubCollectionCover,
          ivDubFire, rlDubCollection, tvDubCollectionNumber, tvDubCollectionPeople,
          tvDubCollectionTitle);
    }
    // getResourceName converts the last tried id into its package:type/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
