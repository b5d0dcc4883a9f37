/*
 * A ScrollView serves as the binding root; getRoot simply returns the public rootView field, null
 * until set.
 */
package com.zalravia.fanzhuan.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogAchievementBinding implements ViewBinding {

    //Fields
    @NonNull
    public ScrollView rootView;

    // Method
    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

}
