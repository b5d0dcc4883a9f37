/*
 * Keeps a LinearLayout root for ViewBinding; getRoot returns the public rootView field, which has
 * no initializer and starts null.
 */
package com.zalravia.fanzhuan.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 选择相册或相机dialog
 */
public final class FlipDialogSelectAlbumCameraBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
