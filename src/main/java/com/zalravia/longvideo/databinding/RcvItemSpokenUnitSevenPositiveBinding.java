/*
 * Binds the views of the rcv_item_spoken_unit_seven_positive layout to typed final fields, so
 * callers reach each view without looking it up again. inflate builds the view tree from that
 * layout, adds it to a parent if asked, and hands the root to bind. bind can also be called on its
 * own, for a view that was inflated elsewhere. bind looks up fifteen child views by id in a fixed
 * order, and builds the holder only when every lookup succeeds, with the root cast to
 * LinearLayoutCompat. The first id found missing stops the lookups and is named in a
 * NullPointerException.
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

/**
 * Each field is final and is assigned once in the constructor, so an instance always points at the
 * views of the tree it was bound with.
 */
public final class RcvItemSpokenUnitSevenPositiveBinding implements ViewBinding {
    /**
     * The top view of the layout, which getRoot returns. bind casts the view it receives to
     * LinearLayoutCompat, so a root of any other type fails with ClassCastException before this
     * field is ever set.
     */
    @NonNull
    public final LinearLayoutCompat rootView;

    /**
     * The seven part buttons are declared in alphabetical order of their names, not in part order
     * (fifth, first, fourth, second, seventh, sixth, third). bind looks them up in this same
     * order.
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

    public RcvItemSpokenUnitSevenPositiveBinding(@NonNull LinearLayoutCompat rootView,
                                                  @NonNull AppCompatButton btnPartFifth, @NonNull AppCompatButton btnPartFirst,
                                                  @NonNull AppCompatButton btnPartFourth, @NonNull AppCompatButton btnPartSecond,
                                                  @NonNull AppCompatButton btnPartSeventh, @NonNull AppCompatButton btnPartSixth,
                                                  @NonNull AppCompatButton btnPartThird, @NonNull ConstraintLayout clPart,
                                                  @NonNull AppCompatImageView ivIllustrationFirst,
                                                  @NonNull AppCompatImageView ivIllustrationSecond,
                                                  @NonNull AppCompatImageView ivPartReview, @NonNull RelativeLayout rlUnitTitle,
                                                  @NonNull AppCompatTextView tvUnitHard, @NonNull AppCompatTextView tvUnitSort,
                                                  @NonNull AppCompatTextView tvUnitTitle) {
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

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false, so the inflater can still use parent, when one is given,
     * to build layout params for the root. When attachToParent is true, parent must be non-null,
     * because addView is called on it directly.
     */
    @NonNull
    public static RcvItemSpokenUnitSevenPositiveBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent,
                                                                boolean attachToParent) {
        View root = inflater.inflate(R.layout.rcv_item_spoken_unit_seven_positive, parent, false);
        if (attachToParent) {
            // The root is attached here, after inflation, so bind receives the inflated view
            // itself. Inflating with attachToRoot true would have returned parent instead.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Uses ViewBindings.findChildViewById, which returns null when no view with the id is found.
     * Each null leaves the labeled block while id still holds the id that was just tried.
     */
    @NonNull
    public static RcvItemSpokenUnitSevenPositiveBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first child view that is missing.
        int id;
        // Example: if btn_part_first and tv_unit_title are both absent, the second lookup fails
        // first. The message names btn_part_first, and tv_unit_title is never looked up.
        missingId: {
            // id is set before each lookup, so that after a break it names exactly the view that
            // failed.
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

            // Reached only when all fifteen lookups succeeded. The arguments must follow the
            // constructor's parameter order: several neighbours share a type, so a swap would
            // still compile but put views in the wrong fields.
            return new RcvItemSpokenUnitSevenPositiveBinding((LinearLayoutCompat) rootView,
                    btnPartFifth, btnPartFirst, btnPartFourth, btnPartSecond, btnPartSeventh,
                    btnPartSixth, btnPartThird, clPart, ivIllustrationFirst, ivIllustrationSecond,
                    ivPartReview, rlUnitTitle, tvUnitHard, tvUnitSort, tvUnitTitle);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        // If the id itself cannot be resolved, it throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here, rather than returning null, means a caller never holds a binding with an
        // unset field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
