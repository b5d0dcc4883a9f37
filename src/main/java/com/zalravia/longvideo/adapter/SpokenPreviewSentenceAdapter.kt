/*
 * Displays a list of SpokenSentenceInfo entries as numbered rows in a RecyclerView, each row
 * showing its English and Chinese text. RecyclerView inflates one row binding per holder and then
 * binds rows by position, reading the list directly, so the row count and contents follow whatever
 * the list holds.
 */
package com.zalravia.longvideo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalravia.library_model.bean.SpokenSentenceInfo
import com.zalravia.longvideo.databinding.RcvItemSpokenPreviewSentenceBinding
import com.zalravia.longvideo.ui.spoken.start.SpokenStartActivity

/**
 * The activity is used only as the context for inflating rows.
 */
class SpokenPreviewSentenceAdapter(
    val activity: SpokenStartActivity, val sentenceList: List<SpokenSentenceInfo>
) : RecyclerView.Adapter<SpokenPreviewSentenceAdapter.ViewHolder>() {
    inner class ViewHolder(val binding: RcvItemSpokenPreviewSentenceBinding) :
        RecyclerView.ViewHolder(binding.root)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpokenPreviewSentenceAdapter.ViewHolder {
        return ViewHolder(RcvItemSpokenPreviewSentenceBinding.inflate(LayoutInflater.from(activity),parent,false))
    }

    /**
     * Position 8 shows "09", 9 shows "10", and 99 shows "100".
     */
    override fun onBindViewHolder(
        holder: SpokenPreviewSentenceAdapter.ViewHolder,
        position: Int
    ) {
        // Two-digit, one-based numbering
        holder.binding.tvNumber.text = if (position < 9) {
            "0${position+1}"
        } else {
            (position+1).toString()
        }
        holder.binding.tvEnglish.text = sentenceList[position].en
        holder.binding.tvChinese.text = sentenceList[position].cn
    }

    override fun getItemCount(): Int {
        return sentenceList.size
    }


}
