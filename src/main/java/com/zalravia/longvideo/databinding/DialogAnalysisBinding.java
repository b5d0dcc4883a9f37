/*
 * Holds typed references to the four child views of the dialog_analysis layout. inflate turns the
 * layout into a view tree and passes its root to bind. bind finds each view by id and returns them
 * with the root cast to RelativeLayout; a missing id makes it throw, so a returned instance has
 * every field set. Only the three-argument inflate exists here, so callers must give a parent, or
 * null, and say whether to attach.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom;
import com.zalravia.common.widget.LectureWebView;
import com.zalravia.longvideo.R;

public final class DialogAnalysisBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final QMUIEmptyViewCustom emptyAnalysis;

  @NonNull
  public final AppCompatImageView ivAnalysisTipsVip;

  @NonNull
  public final LinearLayoutCompat llAnalysisVip;

  @NonNull
  public final LectureWebView webAnalysis;

  public DialogAnalysisBinding(@NonNull RelativeLayout rootView,
      @NonNull QMUIEmptyViewCustom emptyAnalysis, @NonNull AppCompatImageView ivAnalysisTipsVip,
      @NonNull LinearLayoutCompat llAnalysisVip, @NonNull LectureWebView webAnalysis) {
    this.rootView = rootView;
    this.emptyAnalysis = emptyAnalysis;
    this.ivAnalysisTipsVip = ivAnalysisTipsVip;
    this.llAnalysisVip = llAnalysisVip;
    this.webAnalysis = webAnalysis;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for its layout parameters. Attaching is done by hand below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_analysis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAnalysisBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // id is set before each lookup, so after a break it still holds the id that failed. The checks
    // run in the order empty_analysis, iv_analysis_tips_vip, ll_analysis_vip, web_analysis, and
    // the first one missing is reported.
    missingId: {
      id = R.id.empty_analysis;
      QMUIEmptyViewCustom emptyAnalysis = ViewBindings.findChildViewById(rootView, id);
      if (emptyAnalysis == null) {
        break missingId;
      }

      id = R.id.iv_analysis_tips_vip;
      AppCompatImageView ivAnalysisTipsVip = ViewBindings.findChildViewById(rootView, id);
      if (ivAnalysisTipsVip == null) {
        break missingId;
      }

      id = R.id.ll_analysis_vip;
      LinearLayoutCompat llAnalysisVip = ViewBindings.findChildViewById(rootView, id);
      if (llAnalysisVip == null) {
        break missingId;
      }

      id = R.id.web_analysis;
      LectureWebView webAnalysis = ViewBindings.findChildViewById(rootView, id);
      if (webAnalysis == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout.
      return new DialogAnalysisBinding((RelativeLayout) rootView, emptyAnalysis, ivAnalysisTipsVip,
          llAnalysisVip, webAnalysis);
    }
    // If web_analysis is the missing view, the message ends in ":id/web_analysis".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
