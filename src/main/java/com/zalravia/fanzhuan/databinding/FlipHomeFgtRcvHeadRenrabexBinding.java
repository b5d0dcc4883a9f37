/*
 * Exposes a ConstraintLayout as the ViewBinding root; getRoot returns the public, non-final
 * rootView field, which has no initializer and starts null.
 */
package com.zalravia.fanzhuan.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * 首页兰人顶部布局
 */
public final class FlipHomeFgtRcvHeadRenrabexBinding implements ViewBinding {

    @NonNull
    public ConstraintLayout rootView;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
