/*
 * Displays SpokenSentenceInfo entries as numbered rows with Chinese and English text, binding the
 * same way as the preview adapter but inflating from any Context. Holders are created per row
 * binding and filled by position from the list, whose size sets the item count.
 */
package com.zalravia.longvideo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalravia.library_model.bean.SpokenSentenceInfo
import com.zalravia.longvideo.databinding.RcvItemSpokenReportSentenceBinding

class SpokenReportSentenceAdapter(val context: Context,val sentenceList:List<SpokenSentenceInfo>): RecyclerView.Adapter<SpokenReportSentenceAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RcvItemSpokenReportSentenceBinding) :
        RecyclerView.ViewHolder(binding.root)


    /**
     * Inflates with attachToRoot false because RecyclerView adds the row view to the parent
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpokenReportSentenceAdapter.ViewHolder {
        return ViewHolder(
            RcvItemSpokenReportSentenceBinding.inflate(
                LayoutInflater.from(context), parent, false
            )
        )
    }

    /**
     * Position 0 shows "01" and position 12 shows "13".
     */
    override fun onBindViewHolder(
        holder: SpokenReportSentenceAdapter.ViewHolder,
        position: Int
    ) {
        // Two-digit, one-based numbering
        holder.binding.tvNumber .text = if (position < 9) {
            "0${position+1}"
        } else {
            (position+1).toString()
        }
        holder.binding.tvChinese.text = sentenceList[position].cn
        holder.binding.tvEnglish.text = sentenceList[position].en
    }

    override fun getItemCount(): Int {
        return sentenceList.size
    }


}
