/*
 * Keeps a LinearLayout root for ViewBinding; getRoot returns the public rootView field, so that
 * field must be set before getRoot is used.
 */
package com.zalravia.fanzhuan.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 选择题-选项布局
 */
public final class FlipFragmentTestSelectBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

}
