/*
 * Uses a CoordinatorLayout as the ViewBinding root; getRoot returns the public rootView field,
 * which starts null and can be reassigned.
 */
package com.zalravia.fanzhuan.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class FlipFragmentCourseBinding implements ViewBinding {
    @NonNull
    public CoordinatorLayout rootView;

    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
