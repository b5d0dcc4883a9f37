/*
 * Uses a plain View as the ViewBinding root, kept in a public field that getRoot returns.
 */
package com.zalravia.longvideo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutUnderlineBinding implements ViewBinding {
    @NonNull
    public View rootView;

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
