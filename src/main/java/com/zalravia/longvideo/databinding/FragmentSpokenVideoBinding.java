/*
 * Turns the fragment_spoken_video layout into one object with a RelativeLayout root and eleven
 * child fields. These are subtitle containers, control icons, text labels and an
 * EmptyMultiControlVideo. inflate builds the view tree and always delegates to bind. bind finds
 * each child by id in declaration order and throws on the first one it cannot find. A returned
 * binding therefore has every field filled, and getRoot returns the same root view that bind was
 * given.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.common.widget.video.EmptyMultiControlVideo;
import com.zalravia.longvideo.R;

public final class FragmentSpokenVideoBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clShowSubtitle;

  @NonNull
  public final CardView cvSubtitle;

  @NonNull
  public final AppCompatImageView ivVideoSpeed;

  @NonNull
  public final AppCompatImageView ivVideoState;

  @NonNull
  public final LinearLayoutCompat llVideoControl;

  @NonNull
  public final RecyclerView rvSubtitle;

  @NonNull
  public final AppCompatTextView tvContinue;

  @NonNull
  public final AppCompatTextView tvShowSubtitle;

  @NonNull
  public final AppCompatTextView tvSubtitleTimes;

  @NonNull
  public final EmptyMultiControlVideo videoPlayer;

  @NonNull
  public final AppCompatTextView videoRetry;

  /**
   * Assigns references without checking them, so any caller other than bind is responsible for the
   * non-null contract.
   */
  public FragmentSpokenVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clShowSubtitle, @NonNull CardView cvSubtitle,
      @NonNull AppCompatImageView ivVideoSpeed, @NonNull AppCompatImageView ivVideoState,
      @NonNull LinearLayoutCompat llVideoControl, @NonNull RecyclerView rvSubtitle,
      @NonNull AppCompatTextView tvContinue, @NonNull AppCompatTextView tvShowSubtitle,
      @NonNull AppCompatTextView tvSubtitleTimes, @NonNull EmptyMultiControlVideo videoPlayer,
      @NonNull AppCompatTextView videoRetry) {
    this.rootView = rootView;
    this.clShowSubtitle = clShowSubtitle;
    this.cvSubtitle = cvSubtitle;
    this.ivVideoSpeed = ivVideoSpeed;
    this.ivVideoState = ivVideoState;
    this.llVideoControl = llVideoControl;
    this.rvSubtitle = rvSubtitle;
    this.tvContinue = tvContinue;
    this.tvShowSubtitle = tvShowSubtitle;
    this.tvSubtitleTimes = tvSubtitleTimes;
    this.videoPlayer = videoPlayer;
    this.videoRetry = videoRetry;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpokenVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but attach false, so parent only supplies layout params; attaching here would
    // change what inflate returns.
    View root = inflater.inflate(R.layout.fragment_spoken_video, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpokenVideoBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error below.
    int id;
    // Each lookup sets id before searching, so the id left after a break is the failing one. If
    // rv_subtitle is absent, the checks for the five views before it pass and the block exits with
    // id equal to R.id.rv_subtitle. Later views such as video_player are then never looked up.
    missingId: {
      id = R.id.cl_show_subtitle;
      ConstraintLayout clShowSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (clShowSubtitle == null) {
        break missingId;
      }

      id = R.id.cv_subtitle;
      CardView cvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (cvSubtitle == null) {
        break missingId;
      }

      id = R.id.iv_video_speed;
      AppCompatImageView ivVideoSpeed = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoSpeed == null) {
        break missingId;
      }

      id = R.id.iv_video_state;
      AppCompatImageView ivVideoState = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoState == null) {
        break missingId;
      }

      id = R.id.ll_video_control;
      LinearLayoutCompat llVideoControl = ViewBindings.findChildViewById(rootView, id);
      if (llVideoControl == null) {
        break missingId;
      }

      id = R.id.rv_subtitle;
      RecyclerView rvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (rvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_continue;
      AppCompatTextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tv_show_subtitle;
      AppCompatTextView tvShowSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShowSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_subtitle_times;
      AppCompatTextView tvSubtitleTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleTimes == null) {
        break missingId;
      }

      id = R.id.video_player;
      // The result is assigned to the custom player type, so a view of another class under this id
      // fails here with ClassCastException, not through the null check.
      EmptyMultiControlVideo videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.video_retry;
      AppCompatTextView videoRetry = ViewBindings.findChildViewById(rootView, id);
      if (videoRetry == null) {
        break missingId;
      }

      // Runs only when all eleven lookups returned views; the root cast throws ClassCastException
      // if the layout's top element is not a RelativeLayout.
      return new FragmentSpokenVideoBinding((RelativeLayout) rootView, clShowSubtitle, cvSubtitle,
          ivVideoSpeed, ivVideoState, llVideoControl, rvSubtitle, tvContinue, tvShowSubtitle,
          tvSubtitleTimes, videoPlayer, videoRetry);
    }
    // getResourceName yields the full package:type/entry name, so the message points at the exact
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
