/*
 * Exposes a LinearLayout root through ViewBinding, with getRoot returning that exact type so
 * callers need no cast.
 */
package com.zalravia.common.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutRecyclerBodyBinding implements ViewBinding {
    @NonNull
    public LinearLayout root;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
