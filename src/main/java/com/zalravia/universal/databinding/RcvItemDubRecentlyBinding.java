/*
 * Binds one recent-dubbing row from rcv_item_dub_recently. inflate builds the row, adds it to a
 * parent when asked and calls bind. bind finds the avatar and nickname views by id and reuses the
 * LinearLayoutCompat root as llDubRecently, then stores all of them in final fields.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.universal.R;

public final class RcvItemDubRecentlyBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootView;

    @NonNull
    public final QMUIRadiusImageView ivDubRecentlyAvatar;

    @NonNull
    public final LinearLayoutCompat llDubRecently;

    @NonNull
    public final AppCompatTextView tvDubRecentlyNickname;

    public RcvItemDubRecentlyBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull QMUIRadiusImageView ivDubRecentlyAvatar,
            @NonNull LinearLayoutCompat llDubRecently,
            @NonNull AppCompatTextView tvDubRecentlyNickname) {
        this.rootView = rootView;
        this.ivDubRecentlyAvatar = ivDubRecentlyAvatar;
        this.llDubRecently = llDubRecently;
        this.tvDubRecentlyNickname = tvDubRecentlyNickname;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static RcvItemDubRecentlyBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the id of the first missing one is reported.
        int id;
        missingId: {
            id = R.id.iv_dub_recently_avatar;
            QMUIRadiusImageView ivDubRecentlyAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivDubRecentlyAvatar == null) {
                break missingId;
            }

            // The root doubles as llDubRecently. A root of any other type fails here with
            // ClassCastException instead of reaching the missing-id error.
            LinearLayoutCompat llDubRecently = (LinearLayoutCompat) rootView;

            id = R.id.tv_dub_recently_nickname;
            AppCompatTextView tvDubRecentlyNickname = ViewBindings.findChildViewById(rootView, id);
            if (tvDubRecentlyNickname == null) {
                break missingId;
            }

            return new RcvItemDubRecentlyBinding((LinearLayoutCompat) rootView, ivDubRecentlyAvatar,
                    llDubRecently, tvDubRecentlyNickname);
        }
        // Only two lookups can break out. If the avatar is absent the message names
        // iv_dub_recently_avatar, and otherwise it names tv_dub_recently_nickname.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RcvItemDubRecentlyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed for layout parameters only. Attachment happens below, so bind
        // receives the row view itself and not the parent.
        View root = inflater.inflate(R.layout.rcv_item_dub_recently, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
