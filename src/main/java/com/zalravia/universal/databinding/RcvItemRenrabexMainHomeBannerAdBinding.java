/*
 * Keeps a FrameLayout in a public field and returns it from getRoot. The field stays null unless a
 * caller assigns it first.
 */
package com.zalravia.universal.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RcvItemRenrabexMainHomeBannerAdBinding implements ViewBinding {

    @NonNull
    public FrameLayout rootLayout;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }
}
