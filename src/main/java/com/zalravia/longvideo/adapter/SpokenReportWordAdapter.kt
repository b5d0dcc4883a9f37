/*
 * Lists QueryWordInfo entries in a RecyclerView, one row per word, showing the word and its
 * interpretation text. Rows have no numbering and no selection state; each bind copies the two
 * fields of the item at that position.
 */
package com.zalravia.longvideo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalravia.library_model.bean.QueryWordInfo
import com.zalravia.longvideo.databinding.RcvItemSpokenWordBinding

class SpokenReportWordAdapter(val context: Context,val wordList:List<QueryWordInfo>): RecyclerView.Adapter<SpokenReportWordAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RcvItemSpokenWordBinding) :
        RecyclerView.ViewHolder(binding.root)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):ViewHolder {
        return ViewHolder(
            RcvItemSpokenWordBinding.inflate(
                LayoutInflater.from(context), parent, false
            )
        )
    }



    /**
     * Both fields are assigned on every bind, so a recycled row never keeps the previous word's
     * text.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.wordText.text  = wordList[position].word
        holder.binding.wordInfoText.text = wordList[position].wordInterpretation
    }

    override fun getItemCount(): Int {
         return wordList.size
    }


}
