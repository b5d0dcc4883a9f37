/*
 * Binding whose root is a LinearLayoutCompat; getRoot returns the public rootView field as is,
 * null until a caller assigns it.
 */
package com.zalravia.fanzhuan.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class ActivityFlipVideoPlayBinding implements ViewBinding {

    //Fields
    @NonNull
    public LinearLayoutCompat rootView;

    // Method
    @NonNull
    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

}
