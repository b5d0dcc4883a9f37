/*
 * Holds typed references to the views of the fragment_spoken_choice layout, whose root is a
 * RelativeLayout. inflate builds the view tree from that layout and hands its root to bind. bind
 * looks up each required child by ID in a fixed order. It either returns a binding holding all of
 * them or throws naming the first ID it could not find. All fields are final and set only by the
 * constructor, so a binding's references never change after creation.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.longvideo.R;

public final class FragmentSpokenChoiceBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final AppCompatImageView gifHorn;

  @NonNull
  public final AppCompatImageView ivHorn;

  @NonNull
  public final RelativeLayout rlHorn;

  @NonNull
  public final RecyclerView rvChoiceOption;

  @NonNull
  public final AppCompatTextView tvChoiceTitle;

  @NonNull
  public final AppCompatTextView tvContinue;

  public FragmentSpokenChoiceBinding(@NonNull RelativeLayout root,
      @NonNull AppCompatImageView gifHorn, @NonNull AppCompatImageView ivHorn,
      @NonNull RelativeLayout rlHorn, @NonNull RecyclerView rvChoiceOption,
      @NonNull AppCompatTextView tvChoiceTitle, @NonNull AppCompatTextView tvContinue) {
    this.root = root;
    this.gifHorn = gifHorn;
    this.ivHorn = ivHorn;
    this.rlHorn = rlHorn;
    this.rvChoiceOption = rvChoiceOption;
    this.tvChoiceTitle = tvChoiceTitle;
    this.tvContinue = tvContinue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentSpokenChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply the root's layout parameters.
    // Attaching is then done by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_spoken_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpokenChoiceBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it holds the ID of the first view that was
    // missing.
    int id;
    missingId: {
      id = R.id.gif_horn;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when no view has the ID.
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

      id = R.id.rv_choice_option;
      RecyclerView rvChoiceOption = ViewBindings.findChildViewById(rootView, id);
      if (rvChoiceOption == null) {
        break missingId;
      }

      id = R.id.tv_choice_title;
      AppCompatTextView tvChoiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChoiceTitle == null) {
        break missingId;
      }

      id = R.id.tv_continue;
      AppCompatTextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast fails with ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new FragmentSpokenChoiceBinding((RelativeLayout) rootView, gifHorn, ivHorn, rlHorn,
          rvChoiceOption, tvChoiceTitle, tvContinue);
    }
    // Turns the numeric ID into its full resource name, such as com.zalravia.longvideo:id/iv_horn,
    // so the message tells which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
