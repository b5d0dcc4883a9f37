/*
 * Shows a course coupon popup whose price, image and description come from a CourseCouponBean
 * passed to setCouponBean. The bean is only read inside initView, so it has to be set before
 * initView runs, or those views stay unfilled. The close and done buttons only dismiss (done also
 * shows a toast), while the buy button dismisses and then follows the bean's route.
 */
package com.zalravia.fanzhuan.ui.dialog

import android.content.Context
import com.zalravia.common.base.BaseDialog
import unnamed.GlideUtils
import unnamed.RouteNavigator
import unnamed.ToastUtils
import com.zalravia.fanzhuan.databinding.DialogCourseCouponLayoutBinding
import com.zalravia.library_model.bean.CourseCouponBean

class CourseCouponDialog(context: Context) : BaseDialog<DialogCourseCouponLayoutBinding>(context) {

    private var couponBean: CourseCouponBean? = null


    override fun createBinding(): DialogCourseCouponLayoutBinding {
        return DialogCourseCouponLayoutBinding.inflate(layoutInflater, window?.decorView?.findViewById(android.R.id.content), true)
    }

    override fun initView() {
        viewBinding.closeView.setOnClickListener { dismiss() }
        viewBinding.doneButton.setOnClickListener {
            ToastUtils.show("领取成功")
            dismiss()
        }
        couponBean?.let {
            // A null price leaves just the unit suffix, while a price of 20 shows "20元".
            viewBinding.moneyText.text = "${it.price ?: ""}元"
            GlideUtils.loadImage(context, it.iconUrl ?: "", viewBinding.couponImage)
            viewBinding.descText.text = it.detail ?: ""
        }

        viewBinding.buyButton.setOnClickListener {
            couponBean?.let {
                // When the bean or its routeUrl is null, the tap does nothing and the dialog stays
                // open.
                it.routeUrl?.run {
                    dismiss()
                    RouteNavigator.navigateByRoute(this)
                }
            }
        }
    }

    fun setCouponBean(couponBean: CourseCouponBean) {
        this.couponBean = couponBean
    }

}
