/*
 * Binds the two image views of the dialog_practice layout, whose root must be a
 * LinearLayoutCompat. inflate inflates the layout, optionally attaches it, and passes it to bind.
 * bind finds iv_intensive_listening and then iv_read_flow, and throws a NullPointerException that
 * names the first one missing.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.longvideo.R;

/**
 *    desc   : 弹窗：练习
 */
public final class DialogPracticeBinding implements ViewBinding {

    @NonNull
    public final LinearLayoutCompat root;

    @NonNull
    public final AppCompatImageView ivIntensiveListening;

    @NonNull
    public final AppCompatImageView ivReadFlow;

    public DialogPracticeBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull AppCompatImageView ivIntensiveListening, @NonNull AppCompatImageView ivReadFlow) {
        this.root = rootView;
        this.ivIntensiveListening = ivIntensiveListening;
        this.ivReadFlow = ivReadFlow;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    @NonNull
    public static DialogPracticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false and calling addView afterwards still hands back the
        // inflated root, which bind needs. addView needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_practice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPracticeBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets each failed lookup jump to a single error path. Because id is
        // reassigned before each lookup, a missing iv_read_flow is reported as iv_read_flow even
        // though iv_intensive_listening was found.
        missingId: {
            id = R.id.iv_intensive_listening;
            AppCompatImageView ivIntensiveListening = ViewBindings.findChildViewById(rootView, id);
            if (ivIntensiveListening == null) {
                break missingId;
            }

            id = R.id.iv_read_flow;
            AppCompatImageView ivReadFlow = ViewBindings.findChildViewById(rootView, id);
            if (ivReadFlow == null) {
                break missingId;
            }

            // The cast throws a ClassCastException if the layout's root is not a
            // LinearLayoutCompat. It runs only after both children are found.
            return new DialogPracticeBinding((LinearLayoutCompat) rootView, ivIntensiveListening, ivReadFlow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
