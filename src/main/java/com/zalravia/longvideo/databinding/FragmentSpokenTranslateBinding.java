/*
 * Turns the fragment_spoken_translate layout into one object with eight view fields. inflate
 * builds the view tree and passes it to bind, which looks up each required child by id. bind
 * throws if any child is absent, so a returned binding has every field set. The root view itself
 * is cast to ScrollView and is what getRoot returns.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.longvideo.R;

public final class FragmentSpokenTranslateBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootScrollView;

  @NonNull
  public final AppCompatEditText etTranslate;

  @NonNull
  public final AppCompatImageView gifHorn;

  @NonNull
  public final AppCompatImageView ivHorn;

  @NonNull
  public final RelativeLayout rlHorn;

  @NonNull
  public final AppCompatTextView tvContinue;

  @NonNull
  public final AppCompatTextView tvTranslateQuestion;

  @NonNull
  public final AppCompatTextView tvTranslateTitle;

  public FragmentSpokenTranslateBinding(@NonNull ScrollView rootScrollView,
      @NonNull AppCompatEditText etTranslate, @NonNull AppCompatImageView gifHorn,
      @NonNull AppCompatImageView ivHorn, @NonNull RelativeLayout rlHorn,
      @NonNull AppCompatTextView tvContinue, @NonNull AppCompatTextView tvTranslateQuestion,
      @NonNull AppCompatTextView tvTranslateTitle) {
    this.rootScrollView = rootScrollView;
    this.etTranslate = etTranslate;
    this.gifHorn = gifHorn;
    this.ivHorn = ivHorn;
    this.rlHorn = rlHorn;
    this.tvContinue = tvContinue;
    this.tvTranslateQuestion = tvTranslateQuestion;
    this.tvTranslateTitle = tvTranslateTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootScrollView;
  }

  @NonNull
  public static FragmentSpokenTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent is used only to build layout params. With attach set
    // to true, inflate would return the parent instead of the layout root.
    View root = inflater.inflate(R.layout.fragment_spoken_translate, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpokenTranslateBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error below.
    int id;
    // Lookups run in field order, so only the first absent id is reported. If both iv_horn and
    // tv_continue are missing, the block breaks at iv_horn and id still holds R.id.iv_horn.
    missingId: {
      id = R.id.et_translate;
      AppCompatEditText etTranslate = ViewBindings.findChildViewById(rootView, id);
      if (etTranslate == null) {
        break missingId;
      }

      id = R.id.gif_horn;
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

      id = R.id.tv_continue;
      AppCompatTextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tv_translate_question;
      AppCompatTextView tvTranslateQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslateQuestion == null) {
        break missingId;
      }

      id = R.id.tv_translate_title;
      AppCompatTextView tvTranslateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslateTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if the
      // root is not a ScrollView.
      return new FragmentSpokenTranslateBinding((ScrollView) rootView, etTranslate, gifHorn, ivHorn,
          rlHorn, tvContinue, tvTranslateQuestion, tvTranslateTitle);
    }
    // Resolves the failing id to its full resource name, so the exception message names the exact
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
