/*
 * Keeps a RelativeLayout root for ViewBinding; getRoot returns the public rootView field as last
 * assigned, and it is null before the first assignment.
 */
package com.zalravia.fanzhuan.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 消息中心item
 */
public final class FlipItemMessageCenterBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

}
