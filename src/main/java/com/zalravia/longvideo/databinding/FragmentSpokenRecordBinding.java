/*
 * Holds typed references to the views of the fragment_spoken_record layout. Its root is a
 * FrameLayout, and its children include a video player, subtitle views, recording controls and a
 * waveform view from the common widget packages. inflate builds the tree and passes its root to
 * bind. bind resolves thirteen required children by ID in a fixed order and returns a binding only
 * when every one is found. Otherwise it throws with the resource name of the first missing ID. All
 * references are final and assigned once in the constructor.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.common.widget.flowlayout.TagFlowLayout;
import com.zalravia.common.widget.video.EmptyControlVideo;
import com.zalravia.common.widget.voice.WaveLineView;
import com.zalravia.longvideo.R;

public final class FragmentSpokenRecordBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ConstraintLayout clRecordControl;

  @NonNull
  public final CardView cvRecordSubtitle;

  @NonNull
  public final AppCompatImageView ivRecord;

  @NonNull
  public final AppCompatImageView ivRecordPlayback;

  /**
   * Typed as AppCompatImageButton, unlike the other iv-prefixed fields, so the layout element with
   * ID iv_record_translation must be that class or a subclass for bind to succeed.
   */
  @NonNull
  public final AppCompatImageButton ivRecordTranslation;

  @NonNull
  public final AppCompatImageView ivTipsRecordCancel;

  @NonNull
  public final AppCompatImageView ivVideoState;

  @NonNull
  public final TagFlowLayout tbEnglishSubtitle;

  @NonNull
  public final AppCompatTextView tvChineseSubtitle;

  @NonNull
  public final AppCompatTextView tvNotSpokenTopic;

  @NonNull
  public final EmptyControlVideo videoPlayer;

  @NonNull
  public final AppCompatTextView videoRetry;

  @NonNull
  public final WaveLineView waveLineView;

  public FragmentSpokenRecordBinding(@NonNull FrameLayout root,
      @NonNull ConstraintLayout clRecordControl, @NonNull CardView cvRecordSubtitle,
      @NonNull AppCompatImageView ivRecord, @NonNull AppCompatImageView ivRecordPlayback,
      @NonNull AppCompatImageButton ivRecordTranslation,
      @NonNull AppCompatImageView ivTipsRecordCancel, @NonNull AppCompatImageView ivVideoState,
      @NonNull TagFlowLayout tbEnglishSubtitle, @NonNull AppCompatTextView tvChineseSubtitle,
      @NonNull AppCompatTextView tvNotSpokenTopic, @NonNull EmptyControlVideo videoPlayer,
      @NonNull AppCompatTextView videoRetry, @NonNull WaveLineView waveLineView) {
    this.root = root;
    this.clRecordControl = clRecordControl;
    this.cvRecordSubtitle = cvRecordSubtitle;
    this.ivRecord = ivRecord;
    this.ivRecordPlayback = ivRecordPlayback;
    this.ivRecordTranslation = ivRecordTranslation;
    this.ivTipsRecordCancel = ivTipsRecordCancel;
    this.ivVideoState = ivVideoState;
    this.tbEnglishSubtitle = tbEnglishSubtitle;
    this.tvChineseSubtitle = tvChineseSubtitle;
    this.tvNotSpokenTopic = tvNotSpokenTopic;
    this.videoPlayer = videoPlayer;
    this.videoRetry = videoRetry;
    this.waveLineView = waveLineView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentSpokenRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still uses parent for the root's layout parameters. The
    // attach is done by the addView call below, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_spoken_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpokenRecordBinding bind(@NonNull View rootView) {
    // Set before each lookup, so once a break leaves the labelled block it holds the ID of the
    // first view not found.
    int id;
    missingId: {
      id = R.id.cl_record_control;
      // findChildViewById searches below rootView and returns null when nothing matches. Its
      // result is cast to the declared variable type, so an element with this ID but an unrelated
      // class throws ClassCastException here instead of breaking out.
      ConstraintLayout clRecordControl = ViewBindings.findChildViewById(rootView, id);
      if (clRecordControl == null) {
        break missingId;
      }

      id = R.id.cv_record_subtitle;
      CardView cvRecordSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (cvRecordSubtitle == null) {
        break missingId;
      }

      id = R.id.iv_record;
      AppCompatImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.iv_record_playback;
      AppCompatImageView ivRecordPlayback = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordPlayback == null) {
        break missingId;
      }

      id = R.id.iv_record_translation;
      // The same cast rule applies here: the declared type is AppCompatImageButton, so an element
      // of any other type with this ID throws instead of being bound.
      AppCompatImageButton ivRecordTranslation = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordTranslation == null) {
        break missingId;
      }

      id = R.id.iv_tips_record_cancel;
      AppCompatImageView ivTipsRecordCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivTipsRecordCancel == null) {
        break missingId;
      }

      id = R.id.iv_video_state;
      AppCompatImageView ivVideoState = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoState == null) {
        break missingId;
      }

      id = R.id.tb_english_subtitle;
      TagFlowLayout tbEnglishSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tbEnglishSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_chinese_subtitle;
      AppCompatTextView tvChineseSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChineseSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_not_spoken_topic;
      AppCompatTextView tvNotSpokenTopic = ViewBindings.findChildViewById(rootView, id);
      if (tvNotSpokenTopic == null) {
        break missingId;
      }

      id = R.id.video_player;
      EmptyControlVideo videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.video_retry;
      AppCompatTextView videoRetry = ViewBindings.findChildViewById(rootView, id);
      if (videoRetry == null) {
        break missingId;
      }

      id = R.id.waveLineView;
      WaveLineView waveLineView = ViewBindings.findChildViewById(rootView, id);
      if (waveLineView == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed. Arguments are passed in constructor
      // order, and the cast expects the layout's root to be a FrameLayout.
      return new FragmentSpokenRecordBinding((FrameLayout) rootView, clRecordControl,
          cvRecordSubtitle, ivRecord, ivRecordPlayback, ivRecordTranslation, ivTipsRecordCancel,
          ivVideoState, tbEnglishSubtitle, tvChineseSubtitle, tvNotSpokenTopic, videoPlayer,
          videoRetry, waveLineView);
    }
    // Resolves the ID to a name like com.zalravia.longvideo:id/video_retry, so the exception
    // message identifies the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
