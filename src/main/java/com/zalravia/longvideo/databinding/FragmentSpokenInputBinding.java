/*
 * Holds typed references to the views of the fragment_spoken_input layout, whose root is a
 * ScrollView. inflate creates the tree and delegates to bind. bind resolves six required children
 * by ID, gif_horn first and tv_input_title last, and returns a binding only when every one exists.
 * Otherwise it throws with the name of the first missing ID. The references are final and set once
 * in the constructor.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.longvideo.R;

public final class FragmentSpokenInputBinding implements ViewBinding {
  @NonNull
  public final ScrollView root;

  @NonNull
  public final AppCompatImageView gifHorn;

  @NonNull
  public final AppCompatImageView ivHorn;

  @NonNull
  public final RelativeLayout rlHorn;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final AppCompatTextView tvContinue;

  @NonNull
  public final AppCompatTextView tvInputTitle;

  public FragmentSpokenInputBinding(@NonNull ScrollView root,
      @NonNull AppCompatImageView gifHorn, @NonNull AppCompatImageView ivHorn,
      @NonNull RelativeLayout rlHorn, @NonNull RecyclerView rvContent,
      @NonNull AppCompatTextView tvContinue, @NonNull AppCompatTextView tvInputTitle) {
    this.root = root;
    this.gifHorn = gifHorn;
    this.ivHorn = ivHorn;
    this.rlHorn = rlHorn;
    this.rvContent = rvContent;
    this.tvContinue = tvContinue;
    this.tvInputTitle = tvInputTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static FragmentSpokenInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so the inflater only borrows parent for layout parameters. The
    // explicit addView below does the attaching, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_spoken_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpokenInputBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being resolved; the code after the labelled block relies on it to
    // report which view was absent.
    int id;
    missingId: {
      id = R.id.gif_horn;
      // A lookup returns null rather than throwing when the view is absent, and the break skips
      // every later lookup, so only the first gap is reported.
      AppCompatImageView gifHorn = ViewBindings.findChildViewById(rootView, id);
      if (gifHorn == null) {
        break missingId;
      }

      id = R.id.iv_horn;
      AppCompatImageView ivHorn = ViewBindings.findChildViewById(rootView, id);
      if (ivHorn == null) {
        break missingId;
      }

      id = R.id.rl_horn;
      RelativeLayout rlHorn = ViewBindings.findChildViewById(rootView, id);
      if (rlHorn == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_continue;
      AppCompatTextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tv_input_title;
      AppCompatTextView tvInputTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInputTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ScrollView; any other type throws
      // ClassCastException here.
      return new FragmentSpokenInputBinding((ScrollView) rootView, gifHorn, ivHorn, rlHorn,
          rvContent, tvContinue, tvInputTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if rv_content were absent, the message would end in
    // com.zalravia.longvideo:id/rv_content.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
