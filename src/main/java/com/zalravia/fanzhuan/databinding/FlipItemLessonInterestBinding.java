/*
 * Holds a RelativeLayout root for ViewBinding; getRoot returns the public rootView field with no
 * checks, and it is null until assigned.
 */
package com.zalravia.fanzhuan.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 猜你喜欢item
 */
public final class FlipItemLessonInterestBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

}
