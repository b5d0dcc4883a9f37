/*
 * Renders filter labels as chips: the row at selectedPosition is orange with white text, and every
 * other row is white with dark grey text; setSelectedPosition moves the highlight.
 */
package com.renrabex.video.course.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R

class ShortMovieRecommendFilterListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_short_movie_recommend_filter) {
    
    /**
     * Starts at 0, so the first filter is highlighted before any choice is made; null highlights
     * none.
     */
    private var selectedPosition: Int? = 0
    
    override fun convert(holder: BaseViewHolder, item: String?) {
        holder.setText(R.id.item_short_movie_recommend_filter_text, item ?: "")
        val selected = holder.layoutPosition == selectedPosition
        holder.setBackgroundColor(
            R.id.item_short_movie_recommend_filter,
            Color.parseColor(if (selected) "#FF9900" else "#ffffff")
        )
        holder.setTextColor(
            R.id.item_short_movie_recommend_filter_text,
            if (selected) Color.WHITE else Color.parseColor("#414141")
        )
    }
    
    /**
     * 更换选中
     */
    fun setSelectedPosition(selectedPosition: Int?) {
        this.selectedPosition = selectedPosition
        // Rebinds all rows, since both the old and the new selected chip must change colour.
        notifyDataSetChanged()
    }
}
