/*
 * Holds typed references to the views of the rcv_item_spoken_unit_six_negative layout. inflate
 * creates the tree from that layout and passes its root to bind. bind finds thirteen child views
 * by id, in a fixed order, and builds the holder only when all thirteen are present. The first
 * absent id ends the search and is reported in a NullPointerException. This layout has six part
 * buttons and a single illustration image, and its holder mirrors that.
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
 * All fields are final and set only in the constructor, so a binding never switches to another
 * view tree.
 */
public final class RcvItemSpokenUnitSixNegativeBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts whatever root it is given to LinearLayoutCompat, so a layout
     * rooted in another view type fails there with ClassCastException.
     */
    @NonNull
    public final LinearLayoutCompat rootView;

    /**
     * The six part buttons sit in alphabetical order of their names (fifth, first, fourth, second,
     * sixth, third), which is also the order bind searches for them.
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
    public final AppCompatButton btnPartSixth;

    @NonNull
    public final AppCompatButton btnPartThird;

    @NonNull
    public final ConstraintLayout clPart;

    @NonNull
    public final AppCompatImageView ivIllustrationFirst;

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

    public RcvItemSpokenUnitSixNegativeBinding(@NonNull LinearLayoutCompat rootView,
                                                @NonNull AppCompatButton btnPartFifth, @NonNull AppCompatButton btnPartFirst,
                                                @NonNull AppCompatButton btnPartFourth, @NonNull AppCompatButton btnPartSecond,
                                                @NonNull AppCompatButton btnPartSixth, @NonNull AppCompatButton btnPartThird,
                                                @NonNull ConstraintLayout clPart,
                                                @NonNull AppCompatImageView ivIllustrationFirst, @NonNull AppCompatImageView ivPartReview,
                                                @NonNull RelativeLayout rlUnitTitle, @NonNull AppCompatTextView tvUnitHard,
                                                @NonNull AppCompatTextView tvUnitSort, @NonNull AppCompatTextView tvUnitTitle) {
        this.rootView = rootView;
        this.btnPartFifth = btnPartFifth;
        this.btnPartFirst = btnPartFirst;
        this.btnPartFourth = btnPartFourth;
        this.btnPartSecond = btnPartSecond;
        this.btnPartSixth = btnPartSixth;
        this.btnPartThird = btnPartThird;
        this.clPart = clPart;
        this.ivIllustrationFirst = ivIllustrationFirst;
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
     * Inflates without attaching, so a non-null parent still supplies layout params for the root.
     * Passing attachToParent true with a null parent fails at addView.
     */
    @NonNull
    public static RcvItemSpokenUnitSixNegativeBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent,
                                                              boolean attachToParent) {
        View root = inflater.inflate(R.layout.rcv_item_spoken_unit_six_negative, parent, false);
        if (attachToParent) {
            // The root is attached by hand, so bind gets the inflated view rather than the parent
            // that inflate with attachToRoot true would hand back.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each findChildViewById call returns null when the id is not found. On a null, control breaks
     * out of the labeled block with id left at the failing view's id.
     */
    @NonNull
    public static RcvItemSpokenUnitSixNegativeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first child view that is missing.
        int id;
        // Example: if iv_part_review is the only missing view, the eight lookups before it
        // succeed, the ninth fails, and the message names iv_part_review.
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

            // Runs only after all thirteen lookups succeeded. The arguments must match the
            // constructor's parameter order, because same-typed views placed in the wrong slot
            // would still compile.
            return new RcvItemSpokenUnitSixNegativeBinding((LinearLayoutCompat) rootView,
                    btnPartFifth, btnPartFirst, btnPartFourth, btnPartSecond, btnPartSixth,
                    btnPartThird, clPart, ivIllustrationFirst, ivPartReview, rlUnitTitle,
                    tvUnitHard, tvUnitSort, tvUnitTitle);
        }
        // Converts the numeric id to its package:type/entry resource name for the exception text.
        // An id that cannot be resolved raises Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
