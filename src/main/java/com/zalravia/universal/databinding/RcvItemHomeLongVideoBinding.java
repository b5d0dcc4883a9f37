/*
 * Binds one long-video row from rcv_item_home_long_video, which has a ConstraintLayout root.
 * inflate builds the row, adds it to a parent when asked and calls bind. bind finds the cover, an
 * extra image view and three text views by id, and reuses the root as rlCollection. The resulting
 * object only stores these final references for whatever code populates the row.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.universal.R;

public final class RcvItemHomeLongVideoBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final QMUIRadiusImageView ivCollectionCover;

    @NonNull
    public final AppCompatImageView ivCollectionVip;

    /**
     * This is the same object as rootView, because bind fills it by casting the root rather than
     * by an id lookup.
     */
    @NonNull
    public final ConstraintLayout rlCollection;

    @NonNull
    public final AppCompatTextView tvCollectionDuration;

    @NonNull
    public final AppCompatTextView tvCollectionName;

    @NonNull
    public final AppCompatTextView tvCollectionStudyState;

    /**
     * Assigns each argument to its field unchanged. bind is the path that guarantees none of them
     * is null.
     */
    public RcvItemHomeLongVideoBinding(@NonNull ConstraintLayout rootView,
            @NonNull QMUIRadiusImageView ivCollectionCover,
            @NonNull AppCompatImageView ivCollectionVip, @NonNull ConstraintLayout rlCollection,
            @NonNull AppCompatTextView tvCollectionDuration,
            @NonNull AppCompatTextView tvCollectionName,
            @NonNull AppCompatTextView tvCollectionStudyState) {
        this.rootView = rootView;
        this.ivCollectionCover = ivCollectionCover;
        this.ivCollectionVip = ivCollectionVip;
        this.rlCollection = rlCollection;
        this.tvCollectionDuration = tvCollectionDuration;
        this.tvCollectionName = tvCollectionName;
        this.tvCollectionStudyState = tvCollectionStudyState;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Checks the five child ids in a fixed order and stops at the first one it cannot find. The
     * root must be a ConstraintLayout, or the casts throw ClassCastException.
     */
    @NonNull
    public static RcvItemHomeLongVideoBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the id of the first missing one is reported.
        int id;
        missingId: {
            id = R.id.iv_collection_cover;
            QMUIRadiusImageView ivCollectionCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCollectionCover == null) {
                break missingId;
            }

            id = R.id.iv_collection_vip;
            AppCompatImageView ivCollectionVip = ViewBindings.findChildViewById(rootView, id);
            if (ivCollectionVip == null) {
                break missingId;
            }

            // This step sits between the image lookups and the text lookups. A root of the wrong
            // type fails here after iv_collection_cover and iv_collection_vip have already been
            // found.
            ConstraintLayout rlCollection = (ConstraintLayout) rootView;

            id = R.id.tv_collection_duration;
            AppCompatTextView tvCollectionDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvCollectionDuration == null) {
                break missingId;
            }

            id = R.id.tv_collection_name;
            AppCompatTextView tvCollectionName = ViewBindings.findChildViewById(rootView, id);
            if (tvCollectionName == null) {
                break missingId;
            }

            id = R.id.tv_collection_study_state;
            AppCompatTextView tvCollectionStudyState = ViewBindings.findChildViewById(rootView, id);
            if (tvCollectionStudyState == null) {
                break missingId;
            }

            // Reached only when every lookup returned a view. The root appears twice in the call,
            // as rootView and as rlCollection.
            return new RcvItemHomeLongVideoBinding((ConstraintLayout) rootView, ivCollectionCover,
                    ivCollectionVip, rlCollection, tvCollectionDuration, tvCollectionName,
                    tvCollectionStudyState);
        }
        // For example, if tv_collection_name is missing, id still holds that value after the
        // break, and getResourceName turns it into the package:type/entry name shown in the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RcvItemHomeLongVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false gives the row its layout parameters from parent while
        // still returning the row itself, which is what bind needs.
        View root = inflater.inflate(R.layout.rcv_item_home_long_video, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
