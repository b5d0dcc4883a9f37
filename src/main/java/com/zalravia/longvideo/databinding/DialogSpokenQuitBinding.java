/*
 * Binds the views of the dialog_spoken_quit layout: a nested LinearLayoutCompat and two text
 * views, under a LinearLayoutCompat root. inflate creates the tree, adds it to parent only when
 * asked, and passes it to bind. bind finds ll_collection_quit, tv_continue and tv_quit in that
 * order, and throws a NullPointerException naming the first ID not found.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.longvideo.R;

/**
 *    desc   : 弹窗：退出口语
 */
public final class DialogSpokenQuitBinding implements ViewBinding {

    @NonNull
    public final LinearLayoutCompat root;

    /**
     * This is a child found by ID, distinct from root even though both have the same type.
     */
    @NonNull
    public final LinearLayoutCompat llCollectionQuit;

    @NonNull
    public final AppCompatTextView tvContinue;

    @NonNull
    public final AppCompatTextView tvQuit;

    public DialogSpokenQuitBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull LinearLayoutCompat llCollectionQuit, @NonNull AppCompatTextView tvContinue,
            @NonNull AppCompatTextView tvQuit) {
        this.root = rootView;
        this.llCollectionQuit = llCollectionQuit;
        this.tvContinue = tvContinue;
        this.tvQuit = tvQuit;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    @NonNull
    public static DialogSpokenQuitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is used for layout parameters only, since the attach happens separately below. A
        // null parent with attachToParent true makes addView throw.
        View root = inflater.inflate(R.layout.dialog_spoken_quit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSpokenQuitBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup reassigns id before searching, so if tv_quit is missing, the message reports
        // tv_quit and not the views already found.
        missingId: {
            id = R.id.ll_collection_quit;
            LinearLayoutCompat llCollectionQuit = ViewBindings.findChildViewById(rootView, id);
            if (llCollectionQuit == null) {
                break missingId;
            }

            id = R.id.tv_continue;
            AppCompatTextView tvContinue = ViewBindings.findChildViewById(rootView, id);
            if (tvContinue == null) {
                break missingId;
            }

            id = R.id.tv_quit;
            AppCompatTextView tvQuit = ViewBindings.findChildViewById(rootView, id);
            if (tvQuit == null) {
                break missingId;
            }

            // The root is cast only after all three lookups succeed. A root that is not a
            // LinearLayoutCompat throws a ClassCastException.
            return new DialogSpokenQuitBinding((LinearLayoutCompat) rootView, llCollectionQuit, tvContinue,
                    tvQuit);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
