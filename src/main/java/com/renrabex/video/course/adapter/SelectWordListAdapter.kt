/*
 * Lays out the words of a word-ordering exercise; a word whose isSelected flag is true keeps its
 * slot but is hidden, so the remaining words do not shift position.
 */
package com.renrabex.video.course.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.DisorderWordBean
import com.qmuiteam.qmui.layout.QMUILinearLayout

import unnamed.DimenUtil

class SelectWordListAdapter : BaseQuickAdapter<DisorderWordBean, BaseViewHolder>(R.layout.item_disorder_word) {
    
    override fun convert(holder: BaseViewHolder, item: DisorderWordBean?) {
        holder.setText(R.id.item_disorder_word_text, item?.word ?: "")
        val view: QMUILinearLayout = holder.getView(R.id.item_disorder_word_view)
        val textView: TextView = holder.getView(R.id.item_disorder_word_text)
        val selected = item != null && item.isSelected == true
        view.visibility = if (selected) View.INVISIBLE else View.VISIBLE
        if (!selected) {
            // Only visible tiles get the 44 dp minimum size; a null item counts as not selected
            // and shows an empty tile.
            view.minimumHeight = DimenUtil.dpToPx(44)
            view.minimumWidth = DimenUtil.dpToPx(44)
        }
    }
}
