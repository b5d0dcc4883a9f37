/*
 * Gives list code typed access to fifteen views of one unit row: seven part buttons, the part
 * container, two illustrations, a review icon, a title row and three text views. inflate creates
 * the row and passes it to bind, which looks up each child by ID in a fixed order and throws at
 * the first missing one. Only bind calls the private constructor, so all fifteen fields hold found
 * views. The lookup order follows the IDs alphabetically, not the part numbers, which matters when
 * reading the error.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.longvideo.R;

/** Spoken unit with seven parts, illustrations on the other side. */
public final class RcvItemSpokenUnitSevenNegativeBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Declared in alphabetical ID order, so btnPartFifth comes before btnPartFirst here and in the
   * constructor.
   */
  @NonNull
  public final AppCompatButton btnPartFifth;

  @NonNull
  public final AppCompatButton btnPartFirst;

  @NonNull
  public final AppCompatButton btnPartFourth;

  @NonNull
  public final AppCompatButton btnPartSecond;

  @NonNull
  public final AppCompatButton btnPartSeventh;

  @NonNull
  public final AppCompatButton btnPartSixth;

  @NonNull
  public final AppCompatButton btnPartThird;

  @NonNull
  public final ConstraintLayout clPart;

  @NonNull
  public final AppCompatImageView ivIllustrationFirst;

  @NonNull
  public final AppCompatImageView ivIllustrationSecond;

  @NonNull
  public final AppCompatImageView ivPartReview;

  @NonNull
  public final RelativeLayout rlUnitTitle;

  @NonNull
  public final AppCompatTextView tvUnitHard;

  @NonNull
  public final AppCompatTextView tvUnitSort;

  @NonNull
  public final AppCompatTextView tvUnitTitle;

  /**
   * Takes the root and then the fifteen children in the same alphabetical order as the fields.
   * Swapping two arguments of the same type would still compile, so the call in bind must keep
   * this order.
   */
  private RcvItemSpokenUnitSevenNegativeBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatButton btnPartFifth, @NonNull AppCompatButton btnPartFirst, @NonNull AppCompatButton btnPartFourth, @NonNull AppCompatButton btnPartSecond, @NonNull AppCompatButton btnPartSeventh, @NonNull AppCompatButton btnPartSixth, @NonNull AppCompatButton btnPartThird, @NonNull ConstraintLayout clPart, @NonNull AppCompatImageView ivIllustrationFirst, @NonNull AppCompatImageView ivIllustrationSecond, @NonNull AppCompatImageView ivPartReview, @NonNull RelativeLayout rlUnitTitle, @NonNull AppCompatTextView tvUnitHard, @NonNull AppCompatTextView tvUnitSort, @NonNull AppCompatTextView tvUnitTitle) {
    this.rootView = rootView;
    this.btnPartFifth = btnPartFifth;
    this.btnPartFirst = btnPartFirst;
    this.btnPartFourth = btnPartFourth;
    this.btnPartSecond = btnPartSecond;
    this.btnPartSeventh = btnPartSeventh;
    this.btnPartSixth = btnPartSixth;
    this.btnPartThird = btnPartThird;
    this.clPart = clPart;
    this.ivIllustrationFirst = ivIllustrationFirst;
    this.ivIllustrationSecond = ivIllustrationSecond;
    this.ivPartReview = ivPartReview;
    this.rlUnitTitle = rlUnitTitle;
    this.tvUnitHard = tvUnitHard;
    this.tvUnitSort = tvUnitSort;
    this.tvUnitTitle = tvUnitTitle;
  }

  /**
   * Returns the same view that was passed to bind, the row's outer LinearLayoutCompat.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemSpokenUnitSevenNegativeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, so parent only provides layout parameters. The root is added to parent
    // only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.rcv_item_spoken_unit_seven_negative, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemSpokenUnitSevenNegativeBinding bind(@NonNull View rootView) {
    // Set to each ID right before its lookup. If btn_part_first and btn_part_third are both
    // absent, the search stops at btn_part_first, the second lookup, and the error names only that
    // one.
    int id;
    // Any break leaves the block past the return; getting through all fifteen lookups returns from
    // inside it.
    missingId: {
      id = R.id.btn_part_fifth;
      AppCompatButton btnPartFifth = ViewBindings.findChildViewById(rootView, id);
      if (btnPartFifth == null) {
        break missingId;
      }

      id = R.id.btn_part_first;
      AppCompatButton btnPartFirst = ViewBindings.findChildViewById(rootView, id);
      if (btnPartFirst == null) {
        break missingId;
      }

      id = R.id.btn_part_fourth;
      AppCompatButton btnPartFourth = ViewBindings.findChildViewById(rootView, id);
      if (btnPartFourth == null) {
        break missingId;
      }

      id = R.id.btn_part_second;
      AppCompatButton btnPartSecond = ViewBindings.findChildViewById(rootView, id);
      if (btnPartSecond == null) {
        break missingId;
      }

      id = R.id.btn_part_seventh;
      AppCompatButton btnPartSeventh = ViewBindings.findChildViewById(rootView, id);
      if (btnPartSeventh == null) {
        break missingId;
      }

      id = R.id.btn_part_sixth;
      AppCompatButton btnPartSixth = ViewBindings.findChildViewById(rootView, id);
      if (btnPartSixth == null) {
        break missingId;
      }

      id = R.id.btn_part_third;
      AppCompatButton btnPartThird = ViewBindings.findChildViewById(rootView, id);
      if (btnPartThird == null) {
        break missingId;
      }

      // Looked up after all seven buttons, so a missing cl_part is reported only when every button
      // was found.
      id = R.id.cl_part;
      ConstraintLayout clPart = ViewBindings.findChildViewById(rootView, id);
      if (clPart == null) {
        break missingId;
      }

      id = R.id.iv_illustration_first;
      AppCompatImageView ivIllustrationFirst = ViewBindings.findChildViewById(rootView, id);
      if (ivIllustrationFirst == null) {
        break missingId;
      }

      id = R.id.iv_illustration_second;
      AppCompatImageView ivIllustrationSecond = ViewBindings.findChildViewById(rootView, id);
      if (ivIllustrationSecond == null) {
        break missingId;
      }

      id = R.id.iv_part_review;
      AppCompatImageView ivPartReview = ViewBindings.findChildViewById(rootView, id);
      if (ivPartReview == null) {
        break missingId;
      }

      // findChildViewById is generic, so the cast to RelativeLayout happens at this assignment. A
      // view of another type with this ID throws ClassCastException here rather than yielding
      // null.
      id = R.id.rl_unit_title;
      RelativeLayout rlUnitTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlUnitTitle == null) {
        break missingId;
      }

      id = R.id.tv_unit_hard;
      AppCompatTextView tvUnitHard = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitHard == null) {
        break missingId;
      }

      id = R.id.tv_unit_sort;
      AppCompatTextView tvUnitSort = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitSort == null) {
        break missingId;
      }

      id = R.id.tv_unit_title;
      AppCompatTextView tvUnitTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat for this cast; the arguments follow the
      // constructor's order exactly.
      return new RcvItemSpokenUnitSevenNegativeBinding((LinearLayoutCompat) rootView, btnPartFifth, btnPartFirst, btnPartFourth, btnPartSecond, btnPartSeventh, btnPartSixth, btnPartThird, clPart, ivIllustrationFirst, ivIllustrationSecond, ivPartReview, rlUnitTitle, tvUnitHard, tvUnitSort, tvUnitTitle);
    }
    // Resolves the failed ID into its resource name, so the message points at one view even when
    // several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
