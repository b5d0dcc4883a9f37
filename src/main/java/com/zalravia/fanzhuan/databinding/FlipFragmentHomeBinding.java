/*
 * Binds the views of the flip_fragment_home layout to typed final fields. inflate builds the view
 * tree from that layout without attaching it, adds it to the parent itself when asked, then hands
 * the root to bind. bind looks up each required child by id in a fixed order and casts it to its
 * declared type. It then passes all of them to the constructor, which only stores them. After that
 * the binding keeps no other state, and getRoot returns the root SwipeRefreshLayout.
 */
package com.zalravia.fanzhuan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUIConstraintLayout;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.zalravia.common.widget.CustomFontTextView;
import com.zalravia.fanzhuan.R;

public final class FlipFragmentHomeBinding implements ViewBinding {
    /**
     * The root of the inflated layout; getRoot returns it.
     */
    @NonNull
    public final SwipeRefreshLayout rootView;
    @NonNull
    public final TextView headTvExpired;
    @NonNull
    public final AppCompatImageView ivForever;
    @NonNull
    public final AppCompatImageView ivStudyStatus;
    @NonNull
    public final AppCompatImageView ivVip;
    @NonNull
    public final LinearLayoutCompat llVipEnd;
    @NonNull
    public final ProgressBar pbStudytimeProgress;
    @NonNull
    public final QMUIConstraintLayout qllStudyBar;
    @NonNull
    public final QMUILinearLayout qllVipSales;
    @NonNull
    public final RecyclerView rcvList;
    @NonNull
    public final RelativeLayout rlLevel;
    @NonNull
    public final RelativeLayout rlVipEndConfirm;
    @NonNull
    public final RelativeLayout rlVipSales;
    /**
     * When built through bind this is the same object as rootView, because both come from the one
     * root view; it is a second name for the root, not a looked-up child.
     */
    @NonNull
    public final SwipeRefreshLayout rootSwipeLayout;
    @NonNull
    public final TextView tvClockInDay;
    @NonNull
    public final AppCompatTextView tvGiveVipAlert;
    @NonNull
    public final TextView tvPaihang;
    @NonNull
    public final CustomFontTextView tvStudytimeTody;
    @NonNull
    public final CustomFontTextView tvStudytimeTotal;
    @NonNull
    public final AppCompatTextView tvUserLevel;
    @NonNull
    public final AppCompatTextView tvVipEndAlert;
    @NonNull
    public final TextView tvVipSalesContent;

    /**
     * Stores each argument in the field of the same name with no checks; it is bind that ensures
     * each view exists and has the declared type.
     */
    public FlipFragmentHomeBinding(@NonNull SwipeRefreshLayout rootView,
                                    @NonNull TextView headTvExpired,
                                    @NonNull AppCompatImageView ivForever,
                                    @NonNull AppCompatImageView ivStudyStatus,
                                    @NonNull AppCompatImageView ivVip,
                                    @NonNull LinearLayoutCompat llVipEnd,
                                    @NonNull ProgressBar pbStudytimeProgress,
                                    @NonNull QMUIConstraintLayout qllStudyBar,
                                    @NonNull QMUILinearLayout qllVipSales,
                                    @NonNull RecyclerView rcvList, @NonNull RelativeLayout rlLevel,
                                    @NonNull RelativeLayout rlVipEndConfirm,
                                    @NonNull RelativeLayout rlVipSales,
                                    @NonNull SwipeRefreshLayout rootSwipeLayout,
                                    @NonNull TextView tvClockInDay,
                                    @NonNull AppCompatTextView tvGiveVipAlert,
                                    @NonNull TextView tvPaihang,
                                    @NonNull CustomFontTextView tvStudytimeTody,
                                    @NonNull CustomFontTextView tvStudytimeTotal,
                                    @NonNull AppCompatTextView tvUserLevel,
                                    @NonNull AppCompatTextView tvVipEndAlert,
                                    @NonNull TextView tvVipSalesContent) {
        this.rootView = rootView;
        this.headTvExpired = headTvExpired;
        this.ivForever = ivForever;
        this.ivStudyStatus = ivStudyStatus;
        this.ivVip = ivVip;
        this.llVipEnd = llVipEnd;
        this.pbStudytimeProgress = pbStudytimeProgress;
        this.qllStudyBar = qllStudyBar;
        this.qllVipSales = qllVipSales;
        this.rcvList = rcvList;
        this.rlLevel = rlLevel;
        this.rlVipEndConfirm = rlVipEndConfirm;
        this.rlVipSales = rlVipSales;
        this.rootSwipeLayout = rootSwipeLayout;
        this.tvClockInDay = tvClockInDay;
        this.tvGiveVipAlert = tvGiveVipAlert;
        this.tvPaihang = tvPaihang;
        this.tvStudytimeTody = tvStudytimeTody;
        this.tvStudytimeTotal = tvStudytimeTotal;
        this.tvUserLevel = tvUserLevel;
        this.tvVipEndAlert = tvVipEndAlert;
        this.tvVipSalesContent = tvVipSalesContent;
    }

    /**
     * Requires rootView to be the root of flip_fragment_home, and that root must be a
     * SwipeRefreshLayout. It throws NullPointerException naming the first absent id, or
     * ClassCastException if the root or a found view has another type.
     */
    @NonNull
    public static FlipFragmentHomeBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it still names the view that
        // was missing.
        int id;
        // Any failed lookup breaks out of this labeled block to the error path below, while full
        // success returns from inside it. Java keeps labels apart from variable names, so the
        // later local missingId does not clash with this label.
        missingId:
        {
            // Lookups run in this fixed order and stop at the first null. For example, if both
            // iv_vip and rcvList were absent, id is still R.id.iv_vip when the break happens, so
            // only that view is reported.
            id = R.id.flip_home_fgt_rcv_head_tv_expired;
            TextView headTvExpired = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (headTvExpired == null) {
                break missingId;
            }

            id = R.id.iv_forever;
            AppCompatImageView ivForever = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivForever == null) {
                break missingId;
            }

            id = R.id.iv_study_status;
            AppCompatImageView ivStudyStatus = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivStudyStatus == null) {
                break missingId;
            }

            id = R.id.iv_vip;
            AppCompatImageView ivVip = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivVip == null) {
                break missingId;
            }

            id = R.id.ll_vip_end;
            LinearLayoutCompat llVipEnd = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (llVipEnd == null) {
                break missingId;
            }

            id = R.id.pb_studytime_progress;
            ProgressBar pbStudytimeProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (pbStudytimeProgress == null) {
                break missingId;
            }

            id = R.id.qll_study_bar;
            QMUIConstraintLayout qllStudyBar = (QMUIConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (qllStudyBar == null) {
                break missingId;
            }

            id = R.id.qll_vip_sales;
            QMUILinearLayout qllVipSales = (QMUILinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (qllVipSales == null) {
                break missingId;
            }

            id = R.id.rcvList;
            RecyclerView rcvList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rcvList == null) {
                break missingId;
            }

            id = R.id.rl_level;
            RelativeLayout rlLevel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlLevel == null) {
                break missingId;
            }

            id = R.id.rl_vip_end_confirm;
            RelativeLayout rlVipEndConfirm = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlVipEndConfirm == null) {
                break missingId;
            }

            id = R.id.rl_vip_sales;
            RelativeLayout rlVipSales = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlVipSales == null) {
                break missingId;
            }

            // No lookup here: the root view is cast directly, so this step cannot break out and
            // leaves id unchanged.
            SwipeRefreshLayout rootSwipeLayout = (SwipeRefreshLayout) rootView;

            id = R.id.tv_clock_in_day;
            TextView tvClockInDay = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvClockInDay == null) {
                break missingId;
            }

            id = R.id.tv_give_vip_alert;
            AppCompatTextView tvGiveVipAlert = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvGiveVipAlert == null) {
                break missingId;
            }

            id = R.id.tv_paihang;
            TextView tvPaihang = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPaihang == null) {
                break missingId;
            }

            id = R.id.tv_studytime_tody;
            CustomFontTextView tvStudytimeTody = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvStudytimeTody == null) {
                break missingId;
            }

            id = R.id.tv_studytime_total;
            CustomFontTextView tvStudytimeTotal = (CustomFontTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvStudytimeTotal == null) {
                break missingId;
            }

            id = R.id.tv_user_level;
            AppCompatTextView tvUserLevel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvUserLevel == null) {
                break missingId;
            }

            id = R.id.tv_vip_end_alert;
            AppCompatTextView tvVipEndAlert = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvVipEndAlert == null) {
                break missingId;
            }

            id = R.id.tv_vip_sales_content;
            TextView tvVipSalesContent = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvVipSalesContent == null) {
                break missingId;
            }

            // Reached only when all twenty lookups returned non-null. The root is cast again for
            // the rootView parameter, so rootView and rootSwipeLayout receive the same object.
            return new FlipFragmentHomeBinding((SwipeRefreshLayout) rootView, headTvExpired,
                    ivForever, ivStudyStatus, ivVip, llVipEnd, pbStudytimeProgress, qllStudyBar,
                    qllVipSales, rcvList, rlLevel, rlVipEndConfirm, rlVipSales, rootSwipeLayout,
                    tvClockInDay, tvGiveVipAlert, tvPaihang, tvStudytimeTody, tvStudytimeTotal,
                    tvUserLevel, tvVipEndAlert, tvVipSalesContent);
        }
        // getResourceName turns the numeric id into its resource name for the message, and throws
        // Resources.NotFoundException if the id is not among the app's resources.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as a NullPointerException whose message names the absent id;
        // bind never returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * parent may be null only when attachToParent is false; with true and a null parent, the
     * addView call below throws NullPointerException.
     */
    @NonNull
    public static FlipFragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, and
        // bind needs that root. A given parent still supplies layout parameters for the root.
        View root = inflater.inflate(R.layout.flip_fragment_home, parent, false);
        if (attachToParent) {
            // Attaching by hand after inflation adds the view to parent while root keeps pointing
            // at the inflated view itself.
            parent.addView(root);
        }
        // If the inflated layout lacks any required id, inflate fails here through bind's
        // exception.
        return bind(root);
    }

    @NonNull
    @Override
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

}
