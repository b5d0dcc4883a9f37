/*
 * View binding exposing a ConstraintLayout root through a public non-final field, which getRoot
 * returns unchanged to any caller.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActPartlistRcvItemClockBinding implements ViewBinding {

    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
