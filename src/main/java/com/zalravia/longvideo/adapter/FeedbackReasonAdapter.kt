/*
 * Lists feedback reasons with a check icon and lets the user toggle each one. The selection lives
 * in the isSelected flag of the FeedbackReasonInfo objects themselves, so whoever holds reasonList
 * can read the choices back after the user taps, and a later bind redraws the icon from that flag.
 */
package com.zalravia.longvideo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.bean.FeedbackReasonInfo
import com.zalravia.longvideo.R
import unnamed.ViewClickHelper

/**
 * <pre>
 *     desc  : 反馈信息列表适配器
 * </pre>
 */
class FeedbackReasonAdapter(
    val context: Context,
    val reasonList: List<FeedbackReasonInfo>
) : RecyclerView.Adapter<FeedbackReasonAdapter.FeedbackReasonViewHolder>() {

    override fun onBindViewHolder(holder: FeedbackReasonViewHolder, position: Int) {
        val reasonInfo = reasonList[position]
        holder.text.text = reasonInfo.name
        // The icon is set from isSelected on every bind so a reused holder shows this item's
        // state, not the previous item's.
        if (reasonInfo.isSelected) {
            holder.checkIcon.setBackgroundResource(R.drawable.icon_feedback_reason_selected)
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.icon_feedback_reason_unselected)
        }
        // Toggle the selection on click
        ViewClickHelper.throttleClick(holder.layout, 500, false) {
            // The closure captures the reasonInfo bound here; it flips the flag and swaps the icon
            // directly, without notifying the adapter.
            if (reasonInfo.isSelected) {
                reasonInfo.isSelected = false
                holder.checkIcon.setBackgroundResource(R.drawable.icon_feedback_reason_unselected)
            } else {
                reasonInfo.isSelected = true
                holder.checkIcon.setBackgroundResource(R.drawable.icon_feedback_reason_selected)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackReasonViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_feedback_reason, parent, false)
        return FeedbackReasonViewHolder(view)
    }

    override fun getItemCount(): Int {
        return reasonList.size
    }

    inner class FeedbackReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder; a missing id in item_feedback_reason throws when
         * the holder is created, since these properties are non-null.
         */
        val layout: LinearLayoutCompat = itemView.findViewById(R.id.ll_feedback_reason)
        val text: AppCompatTextView = itemView.findViewById(R.id.tv_feedback_reason)
        val checkIcon: AppCompatImageView = itemView.findViewById(R.id.iv_feedback_reason_check)
    }
}
