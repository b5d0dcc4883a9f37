/*
 * Wraps a ConstraintLayout as the binding root. Nothing here creates it, so getRoot yields null
 * until rootLayout has been assigned.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class RcvItemRenrabexMainHomeBannerBinding implements ViewBinding {

    @NonNull
    public ConstraintLayout rootLayout;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
