/*
 * Binds the three share icons of the dialog_share_information layout, whose root must be a
 * LinearLayout. inflate creates the tree, attaches it to parent only when asked, and passes it to
 * bind. bind resolves iv_friends, iv_link and iv_wechat in that order, and stops with a
 * NullPointerException naming the first ID it cannot find.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.longvideo.R;

/**
 *    desc   : 弹窗：分享信息
 */
public final class DialogShareInformationBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageView ivFriends;

    @NonNull
    public final ImageView ivLink;

    @NonNull
    public final ImageView ivWechat;

    public DialogShareInformationBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFriends,
            @NonNull ImageView ivLink, @NonNull ImageView ivWechat) {
        this.root = rootView;
        this.ivFriends = ivFriends;
        this.ivLink = ivLink;
        this.ivWechat = ivWechat;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogShareInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while not attaching lets its layout parameters apply to the root. With
        // attachToParent true and a null parent, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.dialog_share_information, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogShareInformationBinding bind(@NonNull View rootView) {
        int id;
        // If an earlier lookup succeeds and a later one fails, only the later ID reaches the
        // message. For example, if iv_wechat is absent, id holds R.id.iv_wechat at the break.
        missingId: {
            id = R.id.iv_friends;
            ImageView ivFriends = ViewBindings.findChildViewById(rootView, id);
            if (ivFriends == null) {
                break missingId;
            }

            id = R.id.iv_link;
            ImageView ivLink = ViewBindings.findChildViewById(rootView, id);
            if (ivLink == null) {
                break missingId;
            }

            id = R.id.iv_wechat;
            ImageView ivWechat = ViewBindings.findChildViewById(rootView, id);
            if (ivWechat == null) {
                break missingId;
            }

            // The root is cast, not searched for, so a root other than a LinearLayout fails with a
            // ClassCastException rather than the missing-view error.
            return new DialogShareInformationBinding((LinearLayout) rootView, ivFriends, ivLink, ivWechat);
        }
        // This is reached only through a break. getResourceName turns the integer ID into its
        // package:id/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
