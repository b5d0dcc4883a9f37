/*
 * Uses a RecyclerView itself as the binding root; getRoot hands back the public rootView field,
 * which is null until set.
 */
package com.zalravia.fanzhuan.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FlipCourseChildFgtBinding implements ViewBinding {

    @NonNull
    public RecyclerView rootView;

    @NonNull
    @Override
    public RecyclerView getRoot() {
        return rootView;
    }

}
