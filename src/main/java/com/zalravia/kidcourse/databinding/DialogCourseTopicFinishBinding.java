/*
 * Holds typed references to the topic-finish dialog's confirm button, coin container and three
 * text views. inflate builds the view tree and passes its root to bind. bind finds each child by
 * id and constructs the binding only if all five exist; otherwise it throws, naming the first id
 * not found.
 */
package com.zalravia.kidcourse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zalravia.kidcourse.R;

public final class DialogCourseTopicFinishBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Bound from the id btn_topic_finish_confirm. These field names differ from their ids, so search
   * the layout by id, not by field name.
   */
  @NonNull
  public final AppCompatButton btnTopicConfirm;

  @NonNull
  public final LinearLayoutCompat coinContainer;

  @NonNull
  public final AppCompatTextView tvCoinCount;

  @NonNull
  public final AppCompatTextView tvRightRate;

  @NonNull
  public final AppCompatTextView tvTip;

  /**
   * Reachable only through bind, so every field is set to a view that was found.
   */
  private DialogCourseTopicFinishBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatButton btnTopicConfirm, @NonNull LinearLayoutCompat coinContainer, @NonNull AppCompatTextView tvCoinCount, @NonNull AppCompatTextView tvRightRate, @NonNull AppCompatTextView tvTip) {
    this.rootView = rootView;
    this.btnTopicConfirm = btnTopicConfirm;
    this.coinContainer = coinContainer;
    this.tvCoinCount = tvCoinCount;
    this.tvRightRate = tvRightRate;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCourseTopicFinishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater keeps the parent's layout parameters without attaching the view.
   * The view is added afterwards only when asked, and that needs a non-null parent.
   */
  @NonNull
  public static DialogCourseTopicFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_course_topic_finish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCourseTopicFinishBinding bind(@NonNull View rootView) {
    // Records each id before its lookup, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.btn_topic_finish_confirm;
      // findChildViewById searches below rootView, and its result is assigned straight to the
      // field's type.
      AppCompatButton btnTopicConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnTopicConfirm == null) {
        break missingId;
      }

      id = R.id.ll_topic_finish_coin;
      LinearLayoutCompat coinContainer = ViewBindings.findChildViewById(rootView, id);
      if (coinContainer == null) {
        break missingId;
      }

      id = R.id.tv_topic_finish_coin;
      AppCompatTextView tvCoinCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinCount == null) {
        break missingId;
      }

      id = R.id.tv_topic_finish_rate;
      AppCompatTextView tvRightRate = ViewBindings.findChildViewById(rootView, id);
      if (tvRightRate == null) {
        break missingId;
      }

      id = R.id.tv_topic_finish_tip;
      AppCompatTextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws.
      return new DialogCourseTopicFinishBinding((RelativeLayout) rootView, btnTopicConfirm, coinContainer, tvCoinCount, tvRightRate, tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
