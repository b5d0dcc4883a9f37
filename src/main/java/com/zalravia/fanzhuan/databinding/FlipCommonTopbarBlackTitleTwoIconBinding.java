/*
 * Same shape as the other top bar binding: a public, reassignable ConstraintLayout rootView that
 * getRoot returns unchanged, and which is null until assigned.
 */
package com.zalravia.fanzhuan.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * 通用自定义Toolbar
 */
public final class FlipCommonTopbarBlackTitleTwoIconBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
