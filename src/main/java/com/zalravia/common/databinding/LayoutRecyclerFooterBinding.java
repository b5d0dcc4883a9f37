/*
 * Exposes a SimpleProgressView root through ViewBinding, with getRoot returning that exact type so
 * callers need no cast.
 */
package com.zalravia.common.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zalravia.common.widget.recyclerview.SimpleProgressView;

public final class LayoutRecyclerFooterBinding implements ViewBinding {
    @NonNull
    public SimpleProgressView root;

    @Override
    @NonNull
    public SimpleProgressView getRoot() {
        return root;
    }
}
