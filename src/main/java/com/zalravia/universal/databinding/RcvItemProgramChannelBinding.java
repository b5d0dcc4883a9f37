/*
 * Binds the program-channel list item: a RelativeLayout root with a rounded cover image, count,
 * difficulty, time and title texts, and a split view. inflate creates the layout unattached,
 * optionally adds it to the parent, and calls bind. bind looks up each child in a fixed order and
 * builds the instance once all six are found. Otherwise it throws a NullPointerException naming
 * the first id that failed.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.universal.R;

public final class RcvItemProgramChannelBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final QMUIRadiusImageView coverImage;

    /**
     * This is the same object as rootLayout, since bind passes the cast root view for both.
     */
    @NonNull
    public final RelativeLayout itemLayout;

    @NonNull
    public final AppCompatTextView countView;

    @NonNull
    public final AppCompatTextView difficultyView;

    @NonNull
    public final AppCompatTextView timeView;

    @NonNull
    public final AppCompatTextView titleView;

    /**
     * This field is typed as plain View, so any view type carrying that id satisfies the lookup.
     */
    @NonNull
    public final View splitView;

    public RcvItemProgramChannelBinding(@NonNull RelativeLayout rootLayout,
                                        @NonNull QMUIRadiusImageView coverImage,
                                        @NonNull RelativeLayout itemLayout,
                                        @NonNull AppCompatTextView countView,
                                        @NonNull AppCompatTextView difficultyView,
                                        @NonNull AppCompatTextView timeView,
                                        @NonNull AppCompatTextView titleView, @NonNull View splitView) {
        this.rootLayout = rootLayout;
        this.coverImage = coverImage;
        this.itemLayout = itemLayout;
        this.countView = countView;
        this.difficultyView = difficultyView;
        this.timeView = timeView;
        this.titleView = titleView;
        this.splitView = splitView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static RcvItemProgramChannelBinding bind(@NonNull View rootView) {
        int id;
        // Before each lookup, id is set to the id being searched for. A break then carries the
        // failing id to the error path below the block.
        missingId: {
            id = R.id.iv_program_channel_cover;
            QMUIRadiusImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            // This cast comes after the cover lookup. A missing cover is therefore reported before
            // a root of the wrong type would raise a ClassCastException.
            RelativeLayout itemLayout = (RelativeLayout) rootView;

            id = R.id.tv_program_channel_count;
            AppCompatTextView countView = ViewBindings.findChildViewById(rootView, id);
            if (countView == null) {
                break missingId;
            }

            id = com.zhujiayi.lanrenenglish.R.id.tv_program_channel_difficulty;
            AppCompatTextView difficultyView = ViewBindings.findChildViewById(rootView, id);
            if (difficultyView == null) {
                break missingId;
            }

            // The lookups run in this fixed order and stop at the first miss. If both time and
            // title are absent, only the time id is reported.
            id = R.id.tv_program_channel_time;
            AppCompatTextView timeView = ViewBindings.findChildViewById(rootView, id);
            if (timeView == null) {
                break missingId;
            }

            id = R.id.tv_program_channel_title;
            AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.v_program_channel_split;
            View splitView = ViewBindings.findChildViewById(rootView, id);
            if (splitView == null) {
                break missingId;
            }

            // This point is reached only when all six lookups returned non-null views, so every
            // field of the new instance is set.
            return new RcvItemProgramChannelBinding((RelativeLayout) rootView, coverImage,
                    itemLayout, countView, difficultyView, timeView, titleView, splitView);
        }
        // For example, if the split view is missing, id still holds R.id.v_program_channel_split.
        // The message then ends with its resource name, of the form
        // package:id/v_program_channel_split.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RcvItemProgramChannelBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToRoot false so that the returned view is the item
        // root. When attachToParent is true, parent must be non-null because addView is called on
        // it.
        View root = inflater.inflate(R.layout.rcv_item_program_channel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
