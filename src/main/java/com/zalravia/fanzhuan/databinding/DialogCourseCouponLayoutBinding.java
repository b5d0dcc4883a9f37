/*
 * Binds the six child views of the coupon dialog layout by resource id and keeps them, with the
 * LinearLayout root, in final fields. inflate creates the layout, optionally attaches it, then
 * calls bind. bind looks up each child and calls the constructor only when all six are found.
 */
package com.zalravia.fanzhuan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUIButton;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.fanzhuan.R;

public final class DialogCourseCouponLayoutBinding implements ViewBinding {

    //Fields
    @NonNull
    public final LinearLayout rootView;
    /**
     * The six view fields are final and set once by the constructor, which bind calls only with
     * non-null views.
     */
    @NonNull
    public final QMUIButton buyButton;
    @NonNull
    public final ImageView closeView;
    @NonNull
    public final TextView descText;
    @NonNull
    public final QMUIButton doneButton;
    @NonNull
    public final QMUIRadiusImageView couponImage;
    @NonNull
    public final TextView moneyText;

    //Constructair
    public DialogCourseCouponLayoutBinding(@NonNull LinearLayout rootView, @NonNull QMUIButton buyButton,
                                           @NonNull ImageView closeView, @NonNull TextView descText,
                                           @NonNull QMUIButton doneButton, @NonNull QMUIRadiusImageView couponImage,
                                           @NonNull TextView moneyText) {
        this.rootView = rootView;
        this.buyButton = buyButton;
        this.closeView = closeView;
        this.descText = descText;
        this.doneButton = doneButton;
        this.couponImage = couponImage;
        this.moneyText = moneyText;
    }

    // Method
    @NonNull
    public static DialogCourseCouponLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // Inflating with attachToParent false returns the new layout itself rather than the
        // parent, so bind receives the layout root; parent must be non-null when attachToParent is
        // true, since addView is called on it.
        View root = inflater.inflate(R.layout.dialog_course_coupon_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCourseCouponLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so breaking out leaves id naming the first
        // view not found; for example a missing close view leaves id at
        // dialog_course_coupon_close, and the message reports that name.
        missingId:
        {
            id = R.id.dialog_course_coupon_buy;
            QMUIButton buyButton = ViewBindings.findChildViewById(rootView, id);
            if (buyButton == null) {
                break missingId;
            }

            id = R.id.dialog_course_coupon_close;
            ImageView closeView = ViewBindings.findChildViewById(rootView, id);
            if (closeView == null) {
                break missingId;
            }

            id = R.id.dialog_course_coupon_desc;
            TextView descText = ViewBindings.findChildViewById(rootView, id);
            if (descText == null) {
                break missingId;
            }

            id = R.id.dialog_course_coupon_done;
            QMUIButton doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }

            id = R.id.dialog_course_coupon_image;
            QMUIRadiusImageView couponImage = ViewBindings.findChildViewById(rootView, id);
            if (couponImage == null) {
                break missingId;
            }

            id = R.id.dialog_course_coupon_money;
            TextView moneyText = ViewBindings.findChildViewById(rootView, id);
            if (moneyText == null) {
                break missingId;
            }

            // All six views were found; the root is cast to LinearLayout, so a root of another
            // type throws ClassCastException.
            return new DialogCourseCouponLayoutBinding((LinearLayout) rootView, buyButton, closeView, descText,
                    doneButton, couponImage, moneyText);
        }
        // getResourceName gives the full package:type/entry name of the missing id for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

}
