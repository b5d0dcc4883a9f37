/*
 * Carries a LinearLayout root for ViewBinding; getRoot returns the public rootView field, so
 * whoever creates the binding must assign it.
 */
package com.zalravia.fanzhuan.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 顶部按钮-更多
 */
public final class FlipDialogLessonMoreBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

}
