/*
 * Binds the views of the dialog_spoken_answer_result layout: a result icon, a SpinKitView loading
 * indicator, a continue area and three text views. inflate creates the tree and hands it to bind.
 * bind resolves six children by ID in a fixed order and casts the root to ShadowLayout. If a
 * lookup returns null, control leaves the labelled block and a NullPointerException names that ID.
 * The root ShadowLayout is stored twice, as root and as shadowLayout.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.lihang.ShadowLayout;
import com.zalravia.longvideo.R;

/**
 *    desc   : 弹窗：口语作答结果
 */
public final class DialogSpokenAnswerResultBinding implements ViewBinding {

    @NonNull
    public final ShadowLayout root;

    @NonNull
    public final AppCompatImageView ivAnswerResult;

    @NonNull
    public final SpinKitView ivLoading;

    @NonNull
    public final RelativeLayout rlContinue;

    /**
     * bind passes the same cast root view here and as rootView, so both fields refer to one object
     * unless the constructor is called directly with different views.
     */
    @NonNull
    public final ShadowLayout shadowLayout;

    @NonNull
    public final AppCompatTextView tvAnswerResult;

    @NonNull
    public final AppCompatTextView tvContinue;

    @NonNull
    public final AppCompatTextView tvWordExplanation;

    public DialogSpokenAnswerResultBinding(@NonNull ShadowLayout rootView,
            @NonNull AppCompatImageView ivAnswerResult, @NonNull SpinKitView ivLoading,
            @NonNull RelativeLayout rlContinue, @NonNull ShadowLayout shadowLayout,
            @NonNull AppCompatTextView tvAnswerResult, @NonNull AppCompatTextView tvContinue,
            @NonNull AppCompatTextView tvWordExplanation) {
        this.root = rootView;
        this.ivAnswerResult = ivAnswerResult;
        this.ivLoading = ivLoading;
        this.rlContinue = rlContinue;
        this.shadowLayout = shadowLayout;
        this.tvAnswerResult = tvAnswerResult;
        this.tvContinue = tvContinue;
        this.tvWordExplanation = tvWordExplanation;
    }

    @Override
    @NonNull
    public ShadowLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogSpokenAnswerResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated without attaching so that the root is returned, and it is added
        // to parent afterwards only when attachToParent is true. parent must then be non-null.
        View root = inflater.inflate(R.layout.dialog_spoken_answer_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSpokenAnswerResultBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the ID currently being looked up. If, for example, iv_answer_result,
        // iv_loading and rl_continue are found but tv_answer_result is not, the break leaves id at
        // R.id.tv_answer_result, and the message names it.
        missingId: {
            id = R.id.iv_answer_result;
            AppCompatImageView ivAnswerResult = ViewBindings.findChildViewById(rootView, id);
            if (ivAnswerResult == null) {
                break missingId;
            }

            id = R.id.iv_loading;
            // findChildViewById is generic, so the result is cast to SpinKitView on assignment. A
            // view with this ID of another type throws a ClassCastException here instead of
            // reaching the missing-view path.
            SpinKitView ivLoading = ViewBindings.findChildViewById(rootView, id);
            if (ivLoading == null) {
                break missingId;
            }

            id = R.id.rl_continue;
            RelativeLayout rlContinue = ViewBindings.findChildViewById(rootView, id);
            if (rlContinue == null) {
                break missingId;
            }

            // The cast sits between lookups, so a root of the wrong type fails only after the
            // first three children were found. It throws a ClassCastException, not the
            // NullPointerException.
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

            id = R.id.tv_word_explanation;
            AppCompatTextView tvWordExplanation = ViewBindings.findChildViewById(rootView, id);
            if (tvWordExplanation == null) {
                break missingId;
            }

            return new DialogSpokenAnswerResultBinding(shadowLayout, ivAnswerResult, ivLoading,
                    rlContinue, shadowLayout, tvAnswerResult, tvContinue, tvWordExplanation);
        }
        // getResourceName converts the integer ID that caused the break into its package:id/name
        // form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
