/*
 * The root of this binding is a plain View kept in the public rootView field, which getRoot
 * returns unchanged.
 */
package com.zalravia.fanzhuan.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CustomWeekBarBinding implements ViewBinding {

    //Fields
    @NonNull
    public View rootView;

    // Method
    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

}
