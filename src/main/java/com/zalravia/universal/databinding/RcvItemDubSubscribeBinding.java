/*
 * Binds one subscription row from rcv_item_dub_subscribe. inflate builds the row, adds it to a
 * parent when asked and calls bind. bind finds the cover image, two text views and a plain View by
 * id, and reuses the RelativeLayout root as rlVideoCollectionGame. The binding keeps these
 * references in final fields for callers to fill in.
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

public final class RcvItemDubSubscribeBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final QMUIRadiusImageView ivDubSubscribeCover;

    /**
     * This is not a separate child. bind stores the root itself here, so it is the same object as
     * rootView.
     */
    @NonNull
    public final RelativeLayout rlVideoCollectionGame;

    @NonNull
    public final AppCompatTextView tvDubSubscribeCount;

    @NonNull
    public final AppCompatTextView tvDubSubscribeTitle;

    /**
     * This field is typed as a plain View, so any view class that carries this id satisfies bind.
     */
    @NonNull
    public final View vProgramChannelSplit;

    public RcvItemDubSubscribeBinding(@NonNull RelativeLayout rootView,
            @NonNull QMUIRadiusImageView ivDubSubscribeCover,
            @NonNull RelativeLayout rlVideoCollectionGame,
            @NonNull AppCompatTextView tvDubSubscribeCount,
            @NonNull AppCompatTextView tvDubSubscribeTitle,
            @NonNull View vProgramChannelSplit) {
        this.rootView = rootView;
        this.ivDubSubscribeCover = ivDubSubscribeCover;
        this.rlVideoCollectionGame = rlVideoCollectionGame;
        this.tvDubSubscribeCount = tvDubSubscribeCount;
        this.tvDubSubscribeTitle = tvDubSubscribeTitle;
        this.vProgramChannelSplit = vProgramChannelSplit;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RcvItemDubSubscribeBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the id of the first missing one is reported.
        int id;
        missingId: {
            id = R.id.iv_dub_subscribe_cover;
            QMUIRadiusImageView ivDubSubscribeCover = ViewBindings.findChildViewById(rootView, id);
            if (ivDubSubscribeCover == null) {
                break missingId;
            }

            // The root is cast instead of looked up, so a root that is not a RelativeLayout throws
            // ClassCastException here, before the count and title lookups run.
            RelativeLayout rlVideoCollectionGame = (RelativeLayout) rootView;

            id = R.id.tv_dub_subscribe_count;
            AppCompatTextView tvDubSubscribeCount = ViewBindings.findChildViewById(rootView, id);
            if (tvDubSubscribeCount == null) {
                break missingId;
            }

            id = R.id.tv_dub_subscribe_title;
            AppCompatTextView tvDubSubscribeTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDubSubscribeTitle == null) {
                break missingId;
            }

            id = R.id.v_program_channel_split;
            // findChildViewById is generic, so a View target accepts whatever class the layout
            // declares for v_program_channel_split.
            View vProgramChannelSplit = ViewBindings.findChildViewById(rootView, id);
            if (vProgramChannelSplit == null) {
                break missingId;
            }

            return new RcvItemDubSubscribeBinding((RelativeLayout) rootView, ivDubSubscribeCover,
                    rlVideoCollectionGame, tvDubSubscribeCount, tvDubSubscribeTitle,
                    vProgramChannelSplit);
        }
        // After a break, id names the first absent view. For example, if the cover and count are
        // found but the title is missing, the message reports tv_dub_subscribe_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RcvItemDubSubscribeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only. The row is attached below when asked, and
        // parent must be non-null in that case.
        View root = inflater.inflate(R.layout.rcv_item_dub_subscribe, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
