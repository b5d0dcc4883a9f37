/*
 * Exposes a ConstraintLayout as the ViewBinding root: getRoot simply returns the public rootView
 * field, so that field must be assigned before use.
 */
package com.zalravia.fanzhuan.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * 通用自定义Toolbar
 */
public final class FlipCommonTopbarBlackTitleBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
