/*
 * Holds a RelativeLayout in a public, reassignable rootView field and hands that same view back
 * from getRoot.
 */
package com.zalravia.universal.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCourseUnitTitleBinding implements ViewBinding {

    @NonNull
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
