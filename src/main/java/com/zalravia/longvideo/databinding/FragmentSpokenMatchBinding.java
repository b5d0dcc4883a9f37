/*
 * Holds typed references to the views of the fragment_spoken_match layout: a RelativeLayout root,
 * two RecyclerView lists and two text views. inflate creates the tree and passes its root to bind.
 * bind resolves the four children by ID in order and returns a binding only if all are present.
 * Otherwise it throws with the first missing ID's name.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.longvideo.R;

public final class FragmentSpokenMatchBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final RecyclerView rvChineseOption;

  @NonNull
  public final RecyclerView rvEnglishOption;

  @NonNull
  public final AppCompatTextView tvContinue;

  @NonNull
  public final AppCompatTextView tvMatchTitle;

  public FragmentSpokenMatchBinding(@NonNull RelativeLayout root,
      @NonNull RecyclerView rvChineseOption, @NonNull RecyclerView rvEnglishOption,
      @NonNull AppCompatTextView tvContinue, @NonNull AppCompatTextView tvMatchTitle) {
    this.root = root;
    this.rvChineseOption = rvChineseOption;
    this.rvEnglishOption = rvEnglishOption;
    this.tvContinue = tvContinue;
    this.tvMatchTitle = tvMatchTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentSpokenMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, supplies layout parameters during inflation. Attaching is left to the
    // addView call, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_spoken_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpokenMatchBinding bind(@NonNull View rootView) {
    // Overwritten before each lookup. For example, if rv_english_option is missing, id still
    // equals R.id.rv_english_option when the break reaches the error path.
    int id;
    missingId: {
      id = R.id.rv_chinese_option;
      // Only descendants of rootView are searched; a null result sends control straight to the
      // exception below.
      RecyclerView rvChineseOption = ViewBindings.findChildViewById(rootView, id);
      if (rvChineseOption == null) {
        break missingId;
      }

      id = R.id.rv_english_option;
      RecyclerView rvEnglishOption = ViewBindings.findChildViewById(rootView, id);
      if (rvEnglishOption == null) {
        break missingId;
      }

      id = R.id.tv_continue;
      AppCompatTextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tv_match_title;
      AppCompatTextView tvMatchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchTitle == null) {
        break missingId;
      }

      // Only reached when all four lookups succeeded; the cast assumes the layout's root element
      // is a RelativeLayout.
      return new FragmentSpokenMatchBinding((RelativeLayout) rootView, rvChineseOption,
          rvEnglishOption, tvContinue, tvMatchTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
