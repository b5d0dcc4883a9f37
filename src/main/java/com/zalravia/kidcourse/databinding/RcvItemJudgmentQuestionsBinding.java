/*
 * Holds typed references to a judgment-question list item: the group text, a list of options, and
 * true and false buttons, each inside its own container. inflate passes the inflated root to bind,
 * which looks up six ids in turn and builds the binding only when all are found. The first missing
 * id is reported by resource name in a NullPointerException.
 */
package com.zalravia.kidcourse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zalravia.kidcourse.R;

public final class RcvItemJudgmentQuestionsBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Bound from tv_judgment_false. falseContainer, trueButton and trueContainer come from
   * fl_judgment_false, tv_judgment_true and fl_judgment_true.
   */
  @NonNull
  public final AppCompatTextView falseButton;

  @NonNull
  public final FrameLayout falseContainer;

  /**
   * Bound from tv_judgment_group.
   */
  @NonNull
  public final AppCompatTextView groupText;

  /**
   * Bound from rv_judgment_option, a RecyclerView nested inside this item.
   */
  @NonNull
  public final RecyclerView optionsRecycler;

  @NonNull
  public final AppCompatTextView trueButton;

  @NonNull
  public final FrameLayout trueContainer;

  /**
   * Private; bind is the only caller and passes only views it found, so no field is left null.
   */
  private RcvItemJudgmentQuestionsBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatTextView falseButton, @NonNull FrameLayout falseContainer, @NonNull AppCompatTextView groupText, @NonNull RecyclerView optionsRecycler, @NonNull AppCompatTextView trueButton, @NonNull FrameLayout trueContainer) {
    this.rootView = rootView;
    this.falseButton = falseButton;
    this.falseContainer = falseContainer;
    this.groupText = groupText;
    this.optionsRecycler = optionsRecycler;
    this.trueButton = trueButton;
    this.trueContainer = trueContainer;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemJudgmentQuestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so the parent only lends its layout parameters, then attaches by hand when
   * attachToParent is true. Attaching requires a non-null parent.
   */
  @NonNull
  public static RcvItemJudgmentQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rcv_item_judgment_questions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemJudgmentQuestionsBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.tv_judgment_false;
      AppCompatTextView falseButton = ViewBindings.findChildViewById(rootView, id);
      if (falseButton == null) {
        break missingId;
      }

      id = R.id.fl_judgment_false;
      FrameLayout falseContainer = ViewBindings.findChildViewById(rootView, id);
      if (falseContainer == null) {
        break missingId;
      }

      id = R.id.tv_judgment_group;
      AppCompatTextView groupText = ViewBindings.findChildViewById(rootView, id);
      if (groupText == null) {
        break missingId;
      }

      id = R.id.rv_judgment_option;
      RecyclerView optionsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (optionsRecycler == null) {
        break missingId;
      }

      id = R.id.tv_judgment_true;
      AppCompatTextView trueButton = ViewBindings.findChildViewById(rootView, id);
      if (trueButton == null) {
        break missingId;
      }

      id = R.id.fl_judgment_true;
      FrameLayout trueContainer = ViewBindings.findChildViewById(rootView, id);
      if (trueContainer == null) {
        break missingId;
      }

      // Casts the root to LinearLayoutCompat; a different root type throws ClassCastException.
      return new RcvItemJudgmentQuestionsBinding((LinearLayoutCompat) rootView, falseButton, falseContainer, groupText, optionsRecycler, trueButton, trueContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
