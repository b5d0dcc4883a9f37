/*
 * Binding rooted at a RadiusCardView: getRoot returns the public rootView field, which holds null
 * until something assigns it.
 */
package com.zalravia.fanzhuan.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zalravia.common.widget.RadiusCardView;

public final class DialogFlipWordDetailsBinding implements ViewBinding {

    //Fields
    @NonNull
    public RadiusCardView rootView;

    // Method
    @NonNull
    @Override
    public RadiusCardView getRoot() {
        return rootView;
    }

}
