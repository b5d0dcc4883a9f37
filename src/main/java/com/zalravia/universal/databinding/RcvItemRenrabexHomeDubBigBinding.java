/*
 * Uses a caller-assigned QMUIConstraintLayout as the binding root. With no bind or inflate here,
 * getRoot returns null until rootLayout is set.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.layout.QMUIConstraintLayout;

public final class RcvItemRenrabexHomeDubBigBinding implements ViewBinding {

    @NonNull
    public QMUIConstraintLayout rootLayout;

    @Override
    @NonNull
    public QMUIConstraintLayout getRoot() {
        return rootLayout;
    }
}
