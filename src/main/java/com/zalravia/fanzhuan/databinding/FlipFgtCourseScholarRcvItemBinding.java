/*
 * Holds the ConstraintLayout root for ViewBinding; getRoot returns the public rootView field,
 * which must be set before getRoot is called.
 */
package com.zalravia.fanzhuan.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * 首页rcv item 课程学者
 */
public final class FlipFgtCourseScholarRcvItemBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
