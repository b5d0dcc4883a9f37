/*
 * Binds to a QMUI linear layout as its root; getRoot returns the public rootView field unchanged,
 * and it is null until something assigns it.
 */
package com.zalravia.fanzhuan.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

public final class FlipItemOfflineCourseBinding implements ViewBinding {
    @NonNull
    public QMUILinearLayout rootView;

    @NonNull
    @Override
    public QMUILinearLayout getRoot() {
        return rootView;
    }

}
