/*
 * Wraps a FrameLayout root for ViewBinding, and getRoot returns the public, non-final rootView
 * field exactly as last assigned.
 */
package com.zalravia.fanzhuan.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FlipCourseLiveChildFgtBinding implements ViewBinding {

    @NonNull
    public FrameLayout rootView;

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
