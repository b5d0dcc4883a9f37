/*
 * Keeps a caller-assigned LinearLayout as the binding root. This class has no bind or inflate, so
 * getRoot returns null beforehand.
 */
package com.zalravia.universal.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RcvItemRenrabexMainHomeTodayChildBinding implements ViewBinding {

    @NonNull
    public LinearLayout rootLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
