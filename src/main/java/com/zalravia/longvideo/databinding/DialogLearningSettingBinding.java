/*
 * Binds the dialog_learning_setting layout to typed references; its root LinearLayoutCompat also
 * serves as the container field. inflate builds the tree and hands it to bind, which resolves each
 * child id in order and throws on the first absent one. When built through bind, rootView and
 * container refer to the same object.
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

public final class DialogLearningSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView learningCollect;

  @NonNull
  public final LinearLayoutCompat feedback;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it is the same view getRoot()
   * returns.
   */
  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final LinearLayoutCompat share;

  @NonNull
  public final AppCompatTextView learningCollectText;

  @NonNull
  public final AppCompatTextView moreOption;

  public DialogLearningSettingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView learningCollect, @NonNull LinearLayoutCompat feedback,
      @NonNull LinearLayoutCompat container, @NonNull LinearLayoutCompat share,
      @NonNull AppCompatTextView learningCollectText, @NonNull AppCompatTextView moreOption) {
    this.rootView = rootView;
    this.learningCollect = learningCollect;
    this.feedback = feedback;
    this.container = container;
    this.share = share;
    this.learningCollectText = learningCollectText;
    this.moreOption = moreOption;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLearningSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only provides layout params; attaching is done next and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_learning_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLearningSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.iv_learning_collect;
      AppCompatImageView learningCollect = ViewBindings.findChildViewById(rootView, id);
      if (learningCollect == null) {
        break missingId;
      }

      id = R.id.ll_learning_feedback;
      LinearLayoutCompat feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a root that is not a LinearLayoutCompat throws
      // ClassCastException once the collect icon and feedback row are found, before share and
      // later ids are checked.
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      id = R.id.ll_learning_share;
      LinearLayoutCompat share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.tv_learning_collect;
      AppCompatTextView learningCollectText = ViewBindings.findChildViewById(rootView, id);
      if (learningCollectText == null) {
        break missingId;
      }

      id = R.id.tv_more_option;
      AppCompatTextView moreOption = ViewBindings.findChildViewById(rootView, id);
      if (moreOption == null) {
        break missingId;
      }

      // container is passed both as the root and as the container argument, so the two fields hold
      // one object.
      return new DialogLearningSettingBinding(container, learningCollect,
          feedback, container, share, learningCollectText, moreOption);
    }
    // Reached only by a break, with id naming the lookup that returned null, for example
    // tv_more_option if it alone is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
