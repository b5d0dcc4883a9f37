/*
 * Holds typed references to the root RelativeLayout and eight child views of the
 * dialog_collection_finish layout, so callers can reach them without their own id lookups. inflate
 * builds the view tree from that layout and hands it to bind. bind finds every child by id, stops
 * at the first absent one, and otherwise builds the instance through the constructor. All fields
 * are final and set once, so an instance keeps pointing at one set of views.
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

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.longvideo.R;

public final class DialogCollectionFinishBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final QMUIRadiusImageView avatar;

  /**
   * Looked up under R.id.iv_rank_change; the text field rankChange uses the separate id
   * tv_rank_change.
   */
  @NonNull
  public final AppCompatImageView rankIcon;

  @NonNull
  public final AppCompatTextView completeStudy;

  @NonNull
  public final AppCompatTextView rank;

  @NonNull
  public final AppCompatTextView rankChange;

  @NonNull
  public final AppCompatTextView shareStudy;

  @NonNull
  public final AppCompatTextView studyDuration;

  @NonNull
  public final AppCompatTextView studyRate;

  public DialogCollectionFinishBinding(@NonNull RelativeLayout rootView,
      @NonNull QMUIRadiusImageView avatar, @NonNull AppCompatImageView rankIcon,
      @NonNull AppCompatTextView completeStudy, @NonNull AppCompatTextView rank,
      @NonNull AppCompatTextView rankChange, @NonNull AppCompatTextView shareStudy,
      @NonNull AppCompatTextView studyDuration, @NonNull AppCompatTextView studyRate) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.rankIcon = rankIcon;
    this.completeStudy = completeStudy;
    this.rank = rank;
    this.rankChange = rankChange;
    this.shareStudy = shareStudy;
    this.studyDuration = studyDuration;
    this.studyRate = studyRate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCollectionFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params for that container, while
    // false defers attaching to the step below; if attachToParent is true, parent must be non-null
    // or addView fails with a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_collection_finish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCollectionFinishBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just tried; for
    // example, if iv_avatar is found but iv_rank_change is not, the error names iv_rank_change and
    // no later ids are checked.
    missingId: {
      id = R.id.iv_avatar;
      QMUIRadiusImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.iv_rank_change;
      AppCompatImageView rankIcon = ViewBindings.findChildViewById(rootView, id);
      if (rankIcon == null) {
        break missingId;
      }

      id = R.id.tv_complete_study;
      AppCompatTextView completeStudy = ViewBindings.findChildViewById(rootView, id);
      if (completeStudy == null) {
        break missingId;
      }

      id = R.id.tv_rank;
      AppCompatTextView rank = ViewBindings.findChildViewById(rootView, id);
      if (rank == null) {
        break missingId;
      }

      id = R.id.tv_rank_change;
      AppCompatTextView rankChange = ViewBindings.findChildViewById(rootView, id);
      if (rankChange == null) {
        break missingId;
      }

      id = R.id.tv_share_study;
      AppCompatTextView shareStudy = ViewBindings.findChildViewById(rootView, id);
      if (shareStudy == null) {
        break missingId;
      }

      id = R.id.tv_study_duration;
      AppCompatTextView studyDuration = ViewBindings.findChildViewById(rootView, id);
      if (studyDuration == null) {
        break missingId;
      }

      id = R.id.tv_study_rate;
      AppCompatTextView studyRate = ViewBindings.findChildViewById(rootView, id);
      if (studyRate == null) {
        break missingId;
      }

      // The cast requires the view passed in to be a RelativeLayout; any other type throws
      // ClassCastException, and only after all eight children were found.
      return new DialogCollectionFinishBinding((RelativeLayout) rootView, avatar, rankIcon,
          completeStudy, rank, rankChange, shareStudy, studyDuration, studyRate);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
