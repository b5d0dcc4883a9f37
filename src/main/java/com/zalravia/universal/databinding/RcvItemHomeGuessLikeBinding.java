/*
 * Exposes a LinearLayout root through the ViewBinding contract. getRoot returns whatever has been
 * stored in the public, non-final rootView field.
 */
package com.zalravia.universal.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RcvItemHomeGuessLikeBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

}
