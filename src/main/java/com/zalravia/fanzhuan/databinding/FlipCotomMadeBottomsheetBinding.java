/*
 * Holds a LinearLayout root for ViewBinding; getRoot returns the public rootView field as is,
 * including any later reassignment.
 */
package com.zalravia.fanzhuan.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FlipCotomMadeBottomsheetBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

}
