/*
 * Binds the views of the dialog_not_answer_spoken layout to typed, non-null fields. inflate builds
 * the view tree and passes it to bind. bind looks up the three required children by ID in a fixed
 * order and throws a NullPointerException naming the first one it cannot find. The layout's root
 * must be a ShadowLayout, and it fills both root and shadowLayout.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.zalravia.longvideo.R;

/**
 *    desc   : 弹窗：没有回答口语
 */
public final class DialogNotAnswerSpokenBinding implements ViewBinding {

    @NonNull
    public final ShadowLayout root;

    @NonNull
    public final RelativeLayout rlClose;

    /**
     * When the binding comes from bind, this is the same object as root, because bind passes the
     * cast root view for both parameters.
     */
    @NonNull
    public final ShadowLayout shadowLayout;

    @NonNull
    public final AppCompatTextView tvAnswerResult;

    @NonNull
    public final AppCompatTextView tvContinue;

    public DialogNotAnswerSpokenBinding(@NonNull ShadowLayout rootView, @NonNull RelativeLayout rlClose,
            @NonNull ShadowLayout shadowLayout, @NonNull AppCompatTextView tvAnswerResult,
            @NonNull AppCompatTextView tvContinue) {
        this.root = rootView;
        this.rlClose = rlClose;
        this.shadowLayout = shadowLayout;
        this.tvAnswerResult = tvAnswerResult;
        this.tvContinue = tvContinue;
    }

    @Override
    @NonNull
    public ShadowLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogNotAnswerSpokenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached, so parent only supplies layout parameters, and the
        // attach happens below. If attachToParent is true, parent must not be null, or addView
        // throws.
        View root = inflater.inflate(R.layout.dialog_not_answer_spoken, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogNotAnswerSpokenBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the last ID tried, so after a break it names the missing child. For
        // example, if rl_close and tv_answer_result are found but tv_continue is absent, the
        // message names tv_continue.
        missingId: {
            id = R.id.rl_close;
            RelativeLayout rlClose = ViewBindings.findChildViewById(rootView, id);
            if (rlClose == null) {
                break missingId;
            }

            // The root is cast rather than looked up by ID. A non-ShadowLayout root fails here
            // with a ClassCastException, not the NullPointerException below.
            ShadowLayout shadowLayout = (ShadowLayout) rootView;

            id = R.id.tv_answer_result;
            AppCompatTextView tvAnswerResult = ViewBindings.findChildViewById(rootView, id);
            if (tvAnswerResult == null) {
                break missingId;
            }

            id = R.id.tv_continue;
            AppCompatTextView tvContinue = ViewBindings.findChildViewById(rootView, id);
            if (tvContinue == null) {
                break missingId;
            }

            return new DialogNotAnswerSpokenBinding(shadowLayout, rlClose, shadowLayout,
                    tvAnswerResult, tvContinue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
