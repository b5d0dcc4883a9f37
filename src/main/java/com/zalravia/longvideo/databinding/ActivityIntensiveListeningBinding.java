/*
 * Gives typed access to the eight named child views of a layout with a RelativeLayout root, each
 * held in a final field that the constructor sets once. inflate inflates the layout resource and
 * hands its root to bind, which resolves the ids one by one in a fixed order. If all of them are
 * found, bind builds the binding. At the first id that resolves to null it stops and throws a
 * NullPointerException carrying that id's resource name.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.common.widget.flowlayout.TagFlowLayout;
import com.zalravia.common.widget.video.EmptyMultiControlVideo;
import com.zalravia.longvideo.R;

public final class ActivityIntensiveListeningBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivListenAgain;

  @NonNull
  public final AppCompatImageView ivTopicWarn;

  @NonNull
  public final NestedScrollView nslIntensiveListeningTopic;

  @NonNull
  public final TagFlowLayout tflTopicAnswer;

  @NonNull
  public final TagFlowLayout tflTopicText;

  @NonNull
  public final AppCompatTextView tvTopicChinese;

  @NonNull
  public final EmptyMultiControlVideo videoPlayer;

  /**
   * Takes the views in the same order bind passes them and stores them unchecked, so the field
   * set, this parameter list and the call in bind must change together.
   */
  public ActivityIntensiveListeningBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivListenAgain,
      @NonNull AppCompatImageView ivTopicWarn, @NonNull NestedScrollView nslIntensiveListeningTopic,
      @NonNull TagFlowLayout tflTopicAnswer, @NonNull TagFlowLayout tflTopicText,
      @NonNull AppCompatTextView tvTopicChinese, @NonNull EmptyMultiControlVideo videoPlayer) {
    this.root = rootView;
    this.ivBack = ivBack;
    this.ivListenAgain = ivListenAgain;
    this.ivTopicWarn = ivTopicWarn;
    this.nslIntensiveListeningTopic = nslIntensiveListeningTopic;
    this.tflTopicAnswer = tflTopicAnswer;
    this.tflTopicText = tflTopicText;
    this.tvTopicChinese = tvTopicChinese;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityIntensiveListeningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since the root is added to it directly.
   */
  @NonNull
  public static ActivityIntensiveListeningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root rather than
    // the parent, while parent still supplies the layout params.
    View root = inflater.inflate(R.layout.activity_intensive_listening, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntensiveListeningBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported.
    int id;
    // A break out of this block means a lookup failed and id names that view. Control never falls
    // off the end of the block, because its last step returns.
    missingId: {
      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_listen_again;
      AppCompatImageView ivListenAgain = ViewBindings.findChildViewById(rootView, id);
      if (ivListenAgain == null) {
        break missingId;
      }

      id = R.id.iv_topic_warn;
      AppCompatImageView ivTopicWarn = ViewBindings.findChildViewById(rootView, id);
      if (ivTopicWarn == null) {
        break missingId;
      }

      id = R.id.nsl_intensive_listening_topic;
      NestedScrollView nslIntensiveListeningTopic = ViewBindings.findChildViewById(rootView, id);
      if (nslIntensiveListeningTopic == null) {
        break missingId;
      }

      id = R.id.tfl_topic_answer;
      TagFlowLayout tflTopicAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tflTopicAnswer == null) {
        break missingId;
      }

      id = R.id.tfl_topic_text;
      TagFlowLayout tflTopicText = ViewBindings.findChildViewById(rootView, id);
      if (tflTopicText == null) {
        break missingId;
      }

      id = R.id.tv_topic_chinese;
      AppCompatTextView tvTopicChinese = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicChinese == null) {
        break missingId;
      }

      // This is the final lookup; a layout without the player fails the whole bind instead of
      // leaving a partial binding.
      id = R.id.video_player;
      EmptyMultiControlVideo videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout; otherwise ClassCastException
      // is thrown after all children were found.
      return new ActivityIntensiveListeningBinding((RelativeLayout) rootView, ivBack, ivListenAgain,
          ivTopicWarn, nslIntensiveListeningTopic, tflTopicAnswer, tflTopicText, tvTopicChinese,
          videoPlayer);
    }
    // For example, if iv_topic_warn is absent, iv_back and iv_listen_again were found first, and
    // the message names iv_topic_warn in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
