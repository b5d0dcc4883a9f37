/*
 * Exposes a ConstraintLayout as the binding root: getRoot returns the public rootView field, which
 * is null until something assigns it.
 */
package com.zalravia.fanzhuan.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityCourseBinding implements ViewBinding {

    //Fields
    @NonNull
    public ConstraintLayout rootView;

    // Method
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
