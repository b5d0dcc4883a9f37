/*
 * Keeps a CoordinatorLayout in the public rootView field and returns it from getRoot to satisfy
 * ViewBinding.
 */
package com.zalravia.fanzhuan.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class FlipActCourseBinding implements ViewBinding {

    //Fields
    @NonNull
    public CoordinatorLayout rootView;

    // Method
    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

}
