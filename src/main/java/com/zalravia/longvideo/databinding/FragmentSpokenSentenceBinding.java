/*
 * Holds typed references to the views of the fragment_spoken_sentence layout, whose RelativeLayout
 * root contains a FlexboxLayout, two nested RelativeLayout containers, a RecyclerView and three
 * text views. inflate builds the tree and passes its root to bind. bind looks up the seven
 * required children by ID in order and either constructs the binding or throws naming the first ID
 * not found. Fields are final and set only in the constructor.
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

import com.google.android.flexbox.FlexboxLayout;
import com.zalravia.longvideo.R;

public final class FragmentSpokenSentenceBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  /**
   * FlexboxLayout comes from the Google flexbox library rather than the framework, so this binding
   * needs that library at build and run time.
   */
  @NonNull
  public final FlexboxLayout flOptions;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final RelativeLayout rlTopicContent;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final AppCompatTextView tvContinue;

  @NonNull
  public final AppCompatTextView tvSentenceQuestion;

  @NonNull
  public final AppCompatTextView tvSentenceTitle;

  public FragmentSpokenSentenceBinding(@NonNull RelativeLayout root,
      @NonNull FlexboxLayout flOptions, @NonNull RelativeLayout rlContent,
      @NonNull RelativeLayout rlTopicContent, @NonNull RecyclerView rvContent,
      @NonNull AppCompatTextView tvContinue, @NonNull AppCompatTextView tvSentenceQuestion,
      @NonNull AppCompatTextView tvSentenceTitle) {
    this.root = root;
    this.flOptions = flOptions;
    this.rlContent = rlContent;
    this.rlTopicContent = rlTopicContent;
    this.rvContent = rvContent;
    this.tvContinue = tvContinue;
    this.tvSentenceQuestion = tvSentenceQuestion;
    this.tvSentenceTitle = tvSentenceTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentSpokenSentenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends its layout parameters to the inflated root without attaching it. The addView
    // call below attaches it instead and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_spoken_sentence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpokenSentenceBinding bind(@NonNull View rootView) {
    // Always holds the ID being looked up, so the error path after the labelled block can name the
    // view that stopped the chain.
    int id;
    missingId: {
      id = R.id.fl_options;
      // Searches only the descendants of rootView. A null result breaks out immediately, so for
      // example a missing fl_options is reported even if later views are missing too.
      FlexboxLayout flOptions = ViewBindings.findChildViewById(rootView, id);
      if (flOptions == null) {
        break missingId;
      }

      id = R.id.rl_content;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.rl_topic_content;
      RelativeLayout rlTopicContent = ViewBindings.findChildViewById(rootView, id);
      if (rlTopicContent == null) {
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

      id = R.id.tv_sentence_question;
      AppCompatTextView tvSentenceQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvSentenceQuestion == null) {
        break missingId;
      }

      id = R.id.tv_sentence_title;
      AppCompatTextView tvSentenceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSentenceTitle == null) {
        break missingId;
      }

      // Runs only after all seven lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new FragmentSpokenSentenceBinding((RelativeLayout) rootView, flOptions, rlContent,
          rlTopicContent, rvContent, tvContinue, tvSentenceQuestion, tvSentenceTitle);
    }
    // getResourceName yields a name such as com.zalravia.longvideo:id/tv_sentence_title, which the
    // message appends after its fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
