/*
 * Gives list code typed access to an episode row's six child views, so each bind sets the cover,
 * title and badges without lookups. inflate creates the row and hands it to bind, which looks up
 * the children in a fixed order and stops at the first one that is missing. The private
 * constructor is reached only from bind, so every field is a found view.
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

import com.zalravia.longvideo.R;

/** Episode item of a collection: cover, title, duration, level and finished badge. */
public final class RcvItemCollectionBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Looked up below the root, so it is a separate container from rootView.
   */
  @NonNull
  public final LinearLayoutCompat llItemCollection;

  @NonNull
  public final AppCompatImageView ivCover;

  @NonNull
  public final AppCompatImageView ivFinished;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvDuration;

  @NonNull
  public final AppCompatTextView tvLevel;

  private RcvItemCollectionBinding(@NonNull LinearLayoutCompat rootView, @NonNull LinearLayoutCompat llItemCollection, @NonNull AppCompatImageView ivCover, @NonNull AppCompatImageView ivFinished, @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvDuration, @NonNull AppCompatTextView tvLevel) {
    this.rootView = rootView;
    this.llItemCollection = llItemCollection;
    this.ivCover = ivCover;
    this.ivFinished = ivFinished;
    this.tvTitle = tvTitle;
    this.tvDuration = tvDuration;
    this.tvLevel = tvLevel;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemCollectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false lets parent supply layout parameters. The root is
    // added to parent only when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.rcv_item_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemCollectionBinding bind(@NonNull View rootView) {
    // Set to each ID just before its lookup. If iv_finished is absent, id still holds
    // R.id.iv_finished when the block is left, and the error names it.
    int id;
    missingId: {
      id = R.id.ll_item_collection;
      LinearLayoutCompat llItemCollection = ViewBindings.findChildViewById(rootView, id);
      if (llItemCollection == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      AppCompatImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_finished;
      AppCompatImageView ivFinished = ViewBindings.findChildViewById(rootView, id);
      if (ivFinished == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      AppCompatTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_level;
      AppCompatTextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat; any other type makes this cast throw.
      return new RcvItemCollectionBinding((LinearLayoutCompat) rootView, llItemCollection, ivCover, ivFinished, tvTitle, tvDuration, tvLevel);
    }
    // Turns the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
