/*
 * getRoot returns the ConstraintLayout held in the public, non-final rootView field; it holds null
 * until a caller sets it.
 */
package com.zalravia.fanzhuan.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FlipActPartlistRcvItemGoBinding implements ViewBinding {

    //Fields
    @NonNull
    public ConstraintLayout rootView;

    // Method
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
