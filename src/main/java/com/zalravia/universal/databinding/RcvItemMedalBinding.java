/*
 * Wraps a caller-assigned LinearLayoutCompat as the binding root. There is no bind or inflate, so
 * getRoot returns null until rootLayout is set.
 */
package com.zalravia.universal.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class RcvItemMedalBinding implements ViewBinding {

    @NonNull
    public LinearLayoutCompat rootLayout;

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootLayout;
    }
}
