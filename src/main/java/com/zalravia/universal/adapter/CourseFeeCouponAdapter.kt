/*
 * Binds a fixed list of course-fee coupons into cards showing the amount, tips, source and scope,
 * plus a use button that opens the coupon's route. The context and the list are passed in once
 * through the constructor.
 */
package com.zalravia.universal.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.bean.CourseFeeCouponInfo
import com.zalravia.universal.databinding.RcvItemCourseFeeCouponBinding
import unnamed.RouteNavigator
import java.math.BigDecimal

class CourseFeeCouponAdapter(private val context: Context, private val couponList: List<CourseFeeCouponInfo>) : RecyclerView.Adapter<CourseFeeCouponAdapter.ViewHolder?>() {
    inner class ViewHolder(val binding: RcvItemCourseFeeCouponBinding) : RecyclerView.ViewHolder(binding.root) {

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val couponInfo = couponList[position]
        val fen = BigDecimal(couponInfo.couponCardFee)
        // couponCardFee is treated as fen and divided by 100 to get yuan; for example, 1250
        // becomes 12.5.
        val yuan = fen.divide(BigDecimal(100))

        // toInt drops the fraction, so 12.5 shows as 12, and the unit sits inside two small tags
        // so it renders smaller than the number.
        holder.binding.tvCouponAmount.text = Html.fromHtml(yuan.toInt().toString()+ "<font><small><small>元</small></small></font>")
        holder.binding.tvCouponTips.text = couponInfo.vipCardDisplayLable
        holder.binding.tvCouponSource.text = couponInfo.couponCardTitle
        holder.binding.tvCouponScope.text = couponInfo.couponCardDesc
        // The listener is set again on every bind, so a recycled holder routes to the coupon now
        // at its position.
        holder.binding.tvCouponUse.setOnClickListener {
            RouteNavigator.navigate(couponInfo.routeUrl)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: RcvItemCourseFeeCouponBinding =
            RcvItemCourseFeeCouponBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return couponList.size
    }

}
