/*
 * Binds the views of one ranking row. inflate builds the row from the rcv_item_dub_ranking layout,
 * adds it to a parent when asked, and hands it to bind. bind finds ten children by id and passes
 * them, with the root, to the constructor. The binding only holds final references, so callers
 * reach the row's images, avatar, like and collect groups and text views through the public fields
 * or getRoot.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.universal.R;

public final class RcvItemDubRankingBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final AppCompatImageView ivDubRanking;

    @NonNull
    public final QMUIRadiusImageView ivDubRankingAvatar;

    @NonNull
    public final AppCompatImageView ivDubRankingCollectState;

    @NonNull
    public final AppCompatImageView ivDubRankingLikeState;

    /**
     * This is the same object as rootView, because bind fills it by casting the root rather than
     * by looking up an id.
     */
    @NonNull
    public final RelativeLayout llDubRanking;

    @NonNull
    public final LinearLayoutCompat llDubRankingCollect;

    @NonNull
    public final LinearLayoutCompat llDubRankingLike;

    @NonNull
    public final AppCompatTextView tvDubRanking;

    @NonNull
    public final AppCompatTextView tvDubRankingCollectCount;

    @NonNull
    public final AppCompatTextView tvDubRankingLikeCount;

    @NonNull
    public final AppCompatTextView tvDubRankingNickname;

    /**
     * Stores the views as given, with no checks. bind is the path that makes sure each view was
     * found, so a direct caller must supply non-null views itself.
     */
    public RcvItemDubRankingBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatImageView ivDubRanking,
            @NonNull QMUIRadiusImageView ivDubRankingAvatar,
            @NonNull AppCompatImageView ivDubRankingCollectState,
            @NonNull AppCompatImageView ivDubRankingLikeState,
            @NonNull RelativeLayout llDubRanking, @NonNull LinearLayoutCompat llDubRankingCollect,
            @NonNull LinearLayoutCompat llDubRankingLike,
            @NonNull AppCompatTextView tvDubRanking,
            @NonNull AppCompatTextView tvDubRankingCollectCount,
            @NonNull AppCompatTextView tvDubRankingLikeCount,
            @NonNull AppCompatTextView tvDubRankingNickname) {
        this.rootView = rootView;
        this.ivDubRanking = ivDubRanking;
        this.ivDubRankingAvatar = ivDubRankingAvatar;
        this.ivDubRankingCollectState = ivDubRankingCollectState;
        this.ivDubRankingLikeState = ivDubRankingLikeState;
        this.llDubRanking = llDubRanking;
        this.llDubRankingCollect = llDubRankingCollect;
        this.llDubRankingLike = llDubRankingLike;
        this.tvDubRanking = tvDubRanking;
        this.tvDubRankingCollectCount = tvDubRankingCollectCount;
        this.tvDubRankingLikeCount = tvDubRankingLikeCount;
        this.tvDubRankingNickname = tvDubRankingNickname;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Searches the descendants of the given view for each id in turn and stops at the first miss.
     * The root must be a RelativeLayout, or the casts below throw ClassCastException.
     */
    @NonNull
    public static RcvItemDubRankingBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the id of the first missing one is reported.
        int id;
        // Every failed lookup jumps out of this labeled block to the same error code. id is set
        // before each lookup, so after a break it still holds the id of the view that was not
        // found.
        missingId: {
            id = R.id.iv_dub_ranking;
            AppCompatImageView ivDubRanking = ViewBindings.findChildViewById(rootView, id);
            if (ivDubRanking == null) {
                break missingId;
            }

            id = R.id.iv_dub_ranking_avatar;
            QMUIRadiusImageView ivDubRankingAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivDubRankingAvatar == null) {
                break missingId;
            }

            id = R.id.iv_dub_ranking_collect_state;
            AppCompatImageView ivDubRankingCollectState = ViewBindings.findChildViewById(rootView, id);
            if (ivDubRankingCollectState == null) {
                break missingId;
            }

            id = R.id.iv_dub_ranking_like_state;
            AppCompatImageView ivDubRankingLikeState = ViewBindings.findChildViewById(rootView, id);
            if (ivDubRankingLikeState == null) {
                break missingId;
            }

            // There is no lookup here because the root itself is reused as llDubRanking, so this
            // step can fail only through the cast and never through the missing-id path.
            RelativeLayout llDubRanking = (RelativeLayout) rootView;

            id = R.id.ll_dub_ranking_collect;
            LinearLayoutCompat llDubRankingCollect = ViewBindings.findChildViewById(rootView, id);
            if (llDubRankingCollect == null) {
                break missingId;
            }

            id = R.id.ll_dub_ranking_like;
            LinearLayoutCompat llDubRankingLike = ViewBindings.findChildViewById(rootView, id);
            if (llDubRankingLike == null) {
                break missingId;
            }

            id = R.id.tv_dub_ranking;
            AppCompatTextView tvDubRanking = ViewBindings.findChildViewById(rootView, id);
            if (tvDubRanking == null) {
                break missingId;
            }

            id = R.id.tv_dub_ranking_collect_count;
            AppCompatTextView tvDubRankingCollectCount = ViewBindings.findChildViewById(rootView, id);
            if (tvDubRankingCollectCount == null) {
                break missingId;
            }

            id = R.id.tv_dub_ranking_like_count;
            AppCompatTextView tvDubRankingLikeCount = ViewBindings.findChildViewById(rootView, id);
            if (tvDubRankingLikeCount == null) {
                break missingId;
            }

            id = R.id.tv_dub_ranking_nickname;
            AppCompatTextView tvDubRankingNickname = ViewBindings.findChildViewById(rootView, id);
            if (tvDubRankingNickname == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded. The root is passed twice, once as
            // rootView and once as llDubRanking.
            return new RcvItemDubRankingBinding((RelativeLayout) rootView, ivDubRanking,
                    ivDubRankingAvatar, ivDubRankingCollectState, ivDubRankingLikeState,
                    llDubRanking, llDubRankingCollect, llDubRankingLike, tvDubRanking,
                    tvDubRankingCollectCount, tvDubRankingLikeCount, tvDubRankingNickname);
        }
        // For example, if iv_dub_ranking_like_state is absent, the fourth check breaks out with id
        // still set to it, and getResourceName expands it to the full package:type/entry name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here instead of returning null means bind and inflate never hand back a
        // half-filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates the row, using the parent only for layout parameters, attaches the row by hand when
     * asked, and then delegates to bind.
     */
    @NonNull
    public static RcvItemDubRankingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching the view, so it returns the row itself
        // rather than the parent. parent may be null when attachToParent is false.
        View root = inflater.inflate(R.layout.rcv_item_dub_ranking, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
