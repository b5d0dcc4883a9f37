/*
 * Provides a ViewBinding whose getRoot returns the public RelativeLayout field, reassignable by
 * any caller.
 */
package com.zalravia.longvideo.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutTopicNormalBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
