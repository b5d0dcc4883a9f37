/*
 * Wraps a LinearLayout root: the public rootView field is what getRoot returns, and it starts out
 * null.
 */
package com.zalravia.fanzhuan.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivitySDKInfoBinding implements ViewBinding {

    //Fields
    @NonNull
    public LinearLayout rootView;

    // Method
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

}
