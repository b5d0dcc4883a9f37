/*
 * Displays SpokenSentenceInfo entries as numbered rows with Chinese and English text, binding the
 * same way as the report sentence adapter but with its own row layout. The item count equals the
 * list size, so an empty list shows no rows.
 */
package com.zalravia.longvideo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalravia.library_model.bean.SpokenSentenceInfo
import com.zalravia.longvideo.databinding.RcvItemSpokenReviewSentenceBinding

class SpokenReviewSentenceAdapter(val context: Context,val sentenceList:List<SpokenSentenceInfo>): RecyclerView.Adapter<SpokenReviewSentenceAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RcvItemSpokenReviewSentenceBinding) :
        RecyclerView.ViewHolder(binding.root)


    /**
     * Each holder wraps one inflated row binding; RecyclerView reuses holders, so every row field
     * is reset in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(RcvItemSpokenReviewSentenceBinding.inflate(
            LayoutInflater.from(context), parent, false
        ))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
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
