/*
 * Keeps direct references to the views of one answer row, so list code can fill them without
 * lookups. inflate builds the view tree and passes it to bind, which finds each required child by
 * ID and throws if any is absent. The constructor is private and reached only from bind, so every
 * field holds a view once an instance exists.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.longvideo.R;

/** Item of the choice-answer list: letter mark and answer text. */
public final class RcvItemChoiceAnswerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Found below the root by ViewBindings, so it is a different RelativeLayout from rootView.
   */
  @NonNull
  public final RelativeLayout rlItemChoiceAnswer;

  @NonNull
  public final AppCompatImageView ivAnswerIcon;

  @NonNull
  public final AppCompatTextView tvAnswerContent;

  private RcvItemChoiceAnswerBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rlItemChoiceAnswer, @NonNull AppCompatImageView ivAnswerIcon, @NonNull AppCompatTextView tvAnswerContent) {
    this.rootView = rootView;
    this.rlItemChoiceAnswer = rlItemChoiceAnswer;
    this.ivAnswerIcon = ivAnswerIcon;
    this.tvAnswerContent = tvAnswerContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemChoiceAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attach off and added to parent afterwards only on request; parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.rcv_item_choice_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemChoiceAnswerBinding bind(@NonNull View rootView) {
    // Each step stores its ID here before the lookup, so after a failed lookup it names the
    // missing child.
    int id;
    missingId: {
      id = R.id.rl_item_choice_answer;
      RelativeLayout rlItemChoiceAnswer = ViewBindings.findChildViewById(rootView, id);
      if (rlItemChoiceAnswer == null) {
        break missingId;
      }

      id = R.id.iv_answer_icon;
      AppCompatImageView ivAnswerIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAnswerIcon == null) {
        break missingId;
      }

      id = R.id.tv_answer_content;
      AppCompatTextView tvAnswerContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswerContent == null) {
        break missingId;
      }

      // Requires the root to be a RelativeLayout; any other root type makes this cast throw
      // ClassCastException.
      return new RcvItemChoiceAnswerBinding((RelativeLayout) rootView, rlItemChoiceAnswer, ivAnswerIcon, tvAnswerContent);
    }
    // Converts the numeric ID into its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
