/*
 * Lists coupon balance entries, each showing a title, a signed yuan amount and a formatted date.
 * The sign of the amount picks both the text color and the leading symbol. The context and the
 * list come in once through the constructor.
 */
package com.zalravia.universal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.bean.CourseFeeDetailsCouponInfo
import com.zalravia.universal.R
import com.zalravia.universal.databinding.RcvItemCourseFeeDetailsCouponBinding
import unnamed.TimeFormatter
import java.math.BigDecimal

class CourseFeeDetailsCouponAdapter(private val context: Context, private val couponList: List<CourseFeeDetailsCouponInfo>) : RecyclerView.Adapter<CourseFeeDetailsCouponAdapter.ViewHolder?>() {
    inner class ViewHolder(val binding: RcvItemCourseFeeDetailsCouponBinding) : RecyclerView.ViewHolder(binding.root) {

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val couponInfo = couponList[position]
        val fen = BigDecimal(couponInfo.fee)
        // fee is taken as fen, and dividing by 100 keeps the decimals; for example, 250 gives 2.5
        // and -1999 gives -19.99.
        val yuan = fen.divide(BigDecimal(100))
        holder.binding.tvDetailsCouponSource.text = couponInfo.title
        // Zero counts as non-negative, so a zero fee shows as +0元 in orange.
        if (yuan.signum()>=0) {
            holder.binding.tvDetailsCouponFee.setTextColor(ContextCompat.getColor(context, R.color.orange_FFAB48))
            holder.binding.tvDetailsCouponFee.text =  "+"+yuan + "元"
        } else {
            holder.binding.tvDetailsCouponFee.setTextColor(ContextCompat.getColor(context, R.color.black_333))
            // abs removes the number's own minus so the sign is not doubled; -19.99 renders as
            // -19.99元.
            holder.binding.tvDetailsCouponFee.text =  "-"+yuan.abs() + "元"
        }
        holder.binding.tvDetailsCouponTime.text = TimeFormatter.formatDate(couponInfo.time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: RcvItemCourseFeeDetailsCouponBinding =
            RcvItemCourseFeeDetailsCouponBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }


    override fun getItemCount(): Int {
        return couponList.size
    }
}
