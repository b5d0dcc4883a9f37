/*
 * Binds to a QMUI relative layout as its root; getRoot returns the public rootView field, which
 * has no initializer and so starts as null.
 */
package com.zalravia.fanzhuan.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

/**
 * 查词布局
 */
public final class FlipDialogLessonQueryWordBinding implements ViewBinding {
    @NonNull
    public QMUIRelativeLayout rootView;

    @NonNull
    @Override
    public QMUIRelativeLayout getRoot() {
        return rootView;
    }

}
