/*
 * Shows SrtInfo subtitle lines in a RecyclerView and highlights one selected line. Callers move
 * the highlight through setSelectedPosition, which redraws every row. Each bind then colours the
 * row red when its position matches the selection and grey otherwise, and passes the English text,
 * that colour and mode to SpokenPartHelper.bindSubtitleTags to fill the tag view.
 */
package com.zalravia.longvideo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalravia.library_model.bean.SrtInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.databinding.RcvItemSpokenSubtitleBinding

import unnamed.SpokenPartHelper

class SpokenSubtitleAdapter(val context: Context,val subtitleList:List<SrtInfo>,val mode:Int): RecyclerView.Adapter<SpokenSubtitleAdapter.ViewHolder>() {
    inner class ViewHolder(val binding: RcvItemSpokenSubtitleBinding) :
        RecyclerView.ViewHolder(binding.root)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpokenSubtitleAdapter.ViewHolder {
        return ViewHolder(RcvItemSpokenSubtitleBinding.inflate(
            LayoutInflater.from(context), parent, false
        ))
    }
    /**
     * Starts at 0, so the first line is highlighted before any selection is set.
     */
    private var selectedPosition = 0

    /**
     * Does no range check: an index outside the list leaves no row highlighted, since no position
     * matches it.
     */
    fun setSelectedPosition(index: Int) {
        selectedPosition = index
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: SpokenSubtitleAdapter.ViewHolder,
        position: Int
    ) {
        // A null subtitle string is shown as empty text.
        holder.binding.tvChinese.text = subtitleList[position].chineseStr ?: ""
        if (position == selectedPosition) {
            SpokenPartHelper.bindSubtitleTags(
                context,
                holder.binding.tbSubtitleEnglish,
                ContextCompat.getColor(context, R.color.red_EC483A),
                subtitleList[position].englishStr ?: "", mode
            )
            holder.binding.tvChinese.setTextColor(
                ContextCompat.getColor(
                    context, R.color.red_EC483A
                )
            )

        } else {
            // Both branches set every colour, because a recycled holder would otherwise keep the
            // red of a previously selected row.
            SpokenPartHelper.bindSubtitleTags(
                context,
                holder.binding.tbSubtitleEnglish,
                ContextCompat.getColor(context, com.zalravia.library_res.R.color.grey_94),
                subtitleList[position].englishStr ?: "", mode
            )
            holder.binding.tvChinese.setTextColor(
                ContextCompat.getColor(
                    context, com.zalravia.library_res.R.color.grey_B9
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return subtitleList.size
    }


}
