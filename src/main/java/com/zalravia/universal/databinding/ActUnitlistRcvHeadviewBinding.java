/*
 * View binding whose getRoot returns the public LinearLayout rootView field exactly as it was last
 * assigned.
 */
package com.zalravia.universal.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActUnitlistRcvHeadviewBinding implements ViewBinding {

    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

}
