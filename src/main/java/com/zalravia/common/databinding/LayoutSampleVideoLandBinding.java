/*
 * Exposes a RelativeLayout root through ViewBinding, with getRoot returning that exact type so
 * callers need no cast.
 */
package com.zalravia.common.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutSampleVideoLandBinding implements ViewBinding {
    @NonNull
    public RelativeLayout root;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
