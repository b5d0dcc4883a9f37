/*
 * Exposes a RelativeLayout root through ViewBinding; getRoot returns the public, non-final
 * rootView field, so reassigning the field changes the returned view.
 */
package com.zalravia.fanzhuan.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 系统题答题面板
 */
public final class FlipDialogSysQuestionInfoBottomBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

}
