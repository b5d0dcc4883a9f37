/*
 * Exposes a QMUILinearLayout root through ViewBinding, with getRoot returning that exact type so
 * callers need no cast.
 */
package com.zalravia.common.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

public final class LayoutPlayerControllerBinding implements ViewBinding {
    @NonNull
    public QMUILinearLayout root;

    @Override
    @NonNull
    public QMUILinearLayout getRoot() {
        return root;
    }
}
