/*
 * Binds to a QMUI constraint layout as its root; getRoot returns the public rootView field, which
 * has no initializer and starts null.
 */
package com.zalravia.fanzhuan.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.layout.QMUIConstraintLayout;

public final class FlipItemOfflineCenterBinding implements ViewBinding {
    @NonNull
    public QMUIConstraintLayout rootView;

    @NonNull
    @Override
    public QMUIConstraintLayout getRoot() {
        return rootView;
    }

}
