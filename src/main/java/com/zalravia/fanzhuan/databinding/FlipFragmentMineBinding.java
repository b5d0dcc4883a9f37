/*
 * Holds a ScrollView root for ViewBinding; getRoot returns the public rootView field exactly as
 * assigned, and it is null before any assignment.
 */
package com.zalravia.fanzhuan.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FlipFragmentMineBinding implements ViewBinding {
    @NonNull
    public ScrollView rootView;

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

}
