/*
 * Gives typed access to the views of the identity-information list item: a LinearLayoutCompat root
 * with a title text and a RecyclerView of identity types. inflate creates the layout and passes it
 * to bind. bind finds each child by id, then builds the instance, or throws if a child is missing.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.universal.R;

public final class RcvItemIdentityInformationBinding implements ViewBinding {

    @NonNull
    public final LinearLayoutCompat rootLayout;

    /**
     * This is the same object as rootLayout, because bind passes the cast root view in both
     * positions.
     */
    @NonNull
    public final LinearLayoutCompat identityContainer;

    @NonNull
    public final RecyclerView identityTypeList;

    @NonNull
    public final AppCompatTextView identityTitle;

    public RcvItemIdentityInformationBinding(@NonNull LinearLayoutCompat rootLayout,
                                             @NonNull LinearLayoutCompat identityContainer,
                                             @NonNull RecyclerView identityTypeList,
                                             @NonNull AppCompatTextView identityTitle) {
        this.rootLayout = rootLayout;
        this.identityContainer = identityContainer;
        this.identityTypeList = identityTypeList;
        this.identityTitle = identityTitle;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootLayout;
    }

    @NonNull
    public static RcvItemIdentityInformationBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root of another type fails with a
        // ClassCastException instead of the missing-view error.
        LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) rootView;

        int id;
        // Each step stores its id before the lookup. Breaking out of this labeled block therefore
        // leaves the id of the view that was not found, and the code after the block reports it.
        missingId: {
            id = R.id.rv_identity_type;
            RecyclerView identityTypeList = ViewBindings.findChildViewById(rootView, id);
            if (identityTypeList == null) {
                break missingId;
            }

            id = R.id.tv_identity_title;
            AppCompatTextView identityTitle = ViewBindings.findChildViewById(rootView, id);
            if (identityTitle == null) {
                break missingId;
            }

            return new RcvItemIdentityInformationBinding((LinearLayoutCompat) rootView,
                    linearLayoutCompat, identityTypeList, identityTitle);
        }
        // getResourceName turns the numeric id into its package:type/entry name. For example, a
        // missing title yields a message ending in id/tv_identity_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RcvItemIdentityInformationBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false still lets it supply the root's layout params. Attaching by
        // hand keeps bind working on the layout root and not on the parent, and parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.rcv_item_identity_information, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
