/*
 * Wraps the activity_spoken_report layout so callers reach its top ConstraintLayout and seventeen
 * child views through typed fields instead of repeated id lookups. Both inflate overloads build
 * the view tree and end in bind, and callers holding an already inflated tree can call bind
 * directly. bind resolves each child id in a fixed order and either builds the object or throws,
 * naming the first id it could not find. The returned object holds only final references, so it
 * stays tied to the tree that was bound and is not refreshed if that tree changes.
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

import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom;
import com.zalravia.common.widget.progress.circle.DonutProgress;
import com.zalravia.longvideo.R;

public final class ActivitySpokenReportBinding implements ViewBinding {
  /**
   * Top view of the layout and the same object given to bind; bind casts it from View, so binding
   * a tree whose root is another view type throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView cvReportSentences;

  @NonNull
  public final QMUIEmptyViewCustom emptySpokenReport;

  @NonNull
  public final QMUIEmptyViewCustom emptyWords;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivReportTopBg;

  @NonNull
  public final LinearLayoutCompat llCorrectnessRate;

  @NonNull
  public final LinearLayoutCompat llStudyDuration;

  @NonNull
  public final DonutProgress rate;

  @NonNull
  public final RelativeLayout rlSpokenReportTitle;

  @NonNull
  public final RecyclerView rvReportReviewSentences;

  @NonNull
  public final RecyclerView rvReportSentences;

  @NonNull
  public final RecyclerView rvReportWords;

  @NonNull
  public final AppCompatTextView tvCollectedWords;

  @NonNull
  public final AppCompatTextView tvReportTitle;

  @NonNull
  public final AppCompatTextView tvReviewSentenceTitle;

  @NonNull
  public final AppCompatTextView tvSentenceTitle;

  @NonNull
  public final AppCompatTextView tvStudyDuration;

  /**
   * Only stores the references it is given and checks none of them; bind is the path that first
   * confirms every view exists.
   */
  public ActivitySpokenReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvReportSentences, @NonNull QMUIEmptyViewCustom emptySpokenReport,
      @NonNull QMUIEmptyViewCustom emptyWords, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivReportTopBg, @NonNull LinearLayoutCompat llCorrectnessRate,
      @NonNull LinearLayoutCompat llStudyDuration, @NonNull DonutProgress rate,
      @NonNull RelativeLayout rlSpokenReportTitle,
      @NonNull RecyclerView rvReportReviewSentences, @NonNull RecyclerView rvReportSentences,
      @NonNull RecyclerView rvReportWords, @NonNull AppCompatTextView tvCollectedWords,
      @NonNull AppCompatTextView tvReportTitle, @NonNull AppCompatTextView tvReviewSentenceTitle,
      @NonNull AppCompatTextView tvSentenceTitle, @NonNull AppCompatTextView tvStudyDuration) {
    this.rootView = rootView;
    this.cvReportSentences = cvReportSentences;
    this.emptySpokenReport = emptySpokenReport;
    this.emptyWords = emptyWords;
    this.ivBack = ivBack;
    this.ivReportTopBg = ivReportTopBg;
    this.llCorrectnessRate = llCorrectnessRate;
    this.llStudyDuration = llStudyDuration;
    this.rate = rate;
    this.rlSpokenReportTitle = rlSpokenReportTitle;
    this.rvReportReviewSentences = rvReportReviewSentences;
    this.rvReportSentences = rvReportSentences;
    this.rvReportWords = rvReportWords;
    this.tvCollectedWords = tvCollectedWords;
    this.tvReportTitle = tvReportTitle;
    this.tvReviewSentenceTitle = tvReviewSentenceTitle;
    this.tvSentenceTitle = tvSentenceTitle;
    this.tvStudyDuration = tvStudyDuration;
  }

  /**
   * Returns rootView typed as ConstraintLayout, narrower than the plain View the ViewBinding
   * interface declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static ActivitySpokenReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpokenReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params suited to that container, while false
    // stops the inflater from adding the view itself.
    View root = inflater.inflate(R.layout.activity_spoken_report, parent, false);
    // The add happens here under the caller's flag, so attachToParent set to true needs a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and stop at the first miss, so if both cv_report_sentences and
   * rate are absent the error names only cv_report_sentences.
   */
  @NonNull
  public static ActivitySpokenReportBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return at its end and
    // falling through to the throw below.
    missingId: {
      id = R.id.cv_report_sentences;
      // findChildViewById searches only the views beneath rootView, so an id is resolved inside
      // this tree alone.
      CardView cvReportSentences = ViewBindings.findChildViewById(rootView, id);
      if (cvReportSentences == null) {
        break missingId;
      }

      id = R.id.empty_spoken_report;
      QMUIEmptyViewCustom emptySpokenReport = ViewBindings.findChildViewById(rootView, id);
      if (emptySpokenReport == null) {
        break missingId;
      }

      id = R.id.empty_words;
      QMUIEmptyViewCustom emptyWords = ViewBindings.findChildViewById(rootView, id);
      if (emptyWords == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_report_top_bg;
      AppCompatImageView ivReportTopBg = ViewBindings.findChildViewById(rootView, id);
      if (ivReportTopBg == null) {
        break missingId;
      }

      id = R.id.ll_correctness_rate;
      LinearLayoutCompat llCorrectnessRate = ViewBindings.findChildViewById(rootView, id);
      if (llCorrectnessRate == null) {
        break missingId;
      }

      id = R.id.ll_study_duration;
      LinearLayoutCompat llStudyDuration = ViewBindings.findChildViewById(rootView, id);
      if (llStudyDuration == null) {
        break missingId;
      }

      // The rate view is a DonutProgress; a view with this id but another type would fail the
      // cast, not this null check.
      id = R.id.rate;
      DonutProgress rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.rl_spoken_report_title;
      RelativeLayout rlSpokenReportTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlSpokenReportTitle == null) {
        break missingId;
      }

      id = R.id.rv_report_review_sentences;
      RecyclerView rvReportReviewSentences = ViewBindings.findChildViewById(rootView, id);
      if (rvReportReviewSentences == null) {
        break missingId;
      }

      id = R.id.rv_report_sentences;
      RecyclerView rvReportSentences = ViewBindings.findChildViewById(rootView, id);
      if (rvReportSentences == null) {
        break missingId;
      }

      id = R.id.rv_report_words;
      RecyclerView rvReportWords = ViewBindings.findChildViewById(rootView, id);
      if (rvReportWords == null) {
        break missingId;
      }

      id = R.id.tv_collected_words;
      AppCompatTextView tvCollectedWords = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectedWords == null) {
        break missingId;
      }

      id = R.id.tv_report_title;
      AppCompatTextView tvReportTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportTitle == null) {
        break missingId;
      }

      id = R.id.tv_review_sentence_title;
      AppCompatTextView tvReviewSentenceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewSentenceTitle == null) {
        break missingId;
      }

      id = R.id.tv_sentence_title;
      AppCompatTextView tvSentenceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSentenceTitle == null) {
        break missingId;
      }

      id = R.id.tv_study_duration;
      AppCompatTextView tvStudyDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvStudyDuration == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeeded; arguments follow the constructor's
      // order, which must match field for field.
      return new ActivitySpokenReportBinding((ConstraintLayout) rootView, cvReportSentences,
          emptySpokenReport, emptyWords, ivBack, ivReportTopBg, llCorrectnessRate, llStudyDuration,
          rate, rlSpokenReportTitle, rvReportReviewSentences, rvReportSentences, rvReportWords,
          tvCollectedWords, tvReportTitle, tvReviewSentenceTitle, tvSentenceTitle,
          tvStudyDuration);
    }
    // getResourceName turns the numeric id of the failed lookup back into its resource name, so
    // the message shows a readable id rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
