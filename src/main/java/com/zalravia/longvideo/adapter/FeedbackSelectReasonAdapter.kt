/*
 * Shows the names from a list of FeedbackReasonInfo entries as plain text rows, one per entry,
 * with no click handling and no use of isSelected; the caller decides which reasons the list
 * holds.
 */
package com.zalravia.longvideo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.bean.FeedbackReasonInfo
import com.zalravia.longvideo.R

/**
 * <pre>
 *     desc  : 反馈信息列表适配器
 * </pre>
 */
class FeedbackSelectReasonAdapter(
    val context: Context,
    val reasonList: List<FeedbackReasonInfo>
) : RecyclerView.Adapter<FeedbackSelectReasonAdapter.FeedbackSelectReasonViewHolder>() {

    override fun onBindViewHolder(holder: FeedbackSelectReasonViewHolder, position: Int) {
        val reasonInfo = reasonList[position]
        // Only the name is bound; the row has no other per-item state to reset when a holder is
        // reused.
        holder.textView.text = reasonInfo.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackSelectReasonViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_feedback_select_reason, parent, false)
        return FeedbackSelectReasonViewHolder(view)
    }

    override fun getItemCount(): Int {
        return reasonList.size
    }

    inner class FeedbackSelectReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once when the holder is created and then reused on each bind.
         */
        val textView: AppCompatTextView = itemView.findViewById(R.id.tv_select_reason)
    }
}
