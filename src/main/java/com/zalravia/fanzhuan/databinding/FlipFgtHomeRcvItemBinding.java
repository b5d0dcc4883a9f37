/*
 * Keeps a LinearLayout root for ViewBinding; getRoot returns the public rootView field directly,
 * and that field is null until something assigns it.
 */
package com.zalravia.fanzhuan.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FlipFgtHomeRcvItemBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

}
