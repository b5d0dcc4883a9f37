/*
 * Binds the identity-type item layout: a FrameLayout root holding one text view. inflate builds
 * the layout and calls bind, which finds the text child by id. If that child is absent, bind
 * throws a NullPointerException naming the missing id.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zhujiayi.lanrenenglish.R;

public final class RcvItemIdentityInformationTypeBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final FrameLayout identityTypeContainer;

    @NonNull
    public final AppCompatTextView typeText;

    public RcvItemIdentityInformationTypeBinding(@NonNull FrameLayout rootLayout,
                                                 @NonNull FrameLayout identityTypeContainer,
                                                 @NonNull AppCompatTextView typeText) {
        this.rootLayout = rootLayout;
        this.identityTypeContainer = identityTypeContainer;
        this.typeText = typeText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static RcvItemIdentityInformationTypeBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets the single lookup jump to the shared error path, with id already
        // naming the view that was not found.
        missingId: {
            // The root is cast before the text lookup, so a root that is not a FrameLayout throws
            // a ClassCastException first.
            FrameLayout frameLayout = (FrameLayout) rootView;

            id = R.id.tv_identity_type;
            AppCompatTextView typeText = ViewBindings.findChildViewById(rootView, id);
            if (typeText == null) {
                break missingId;
            }

            return new RcvItemIdentityInformationTypeBinding((FrameLayout) rootView, frameLayout,
                    typeText);
        }
        // The id is turned into its resource name, for example one ending in id/tv_identity_type,
        // so the message shows which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RcvItemIdentityInformationTypeBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached so that bind receives the layout root itself. Adding
        // it afterwards requires a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(com.zalravia.universal.R.layout.rcv_item_identity_information_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
