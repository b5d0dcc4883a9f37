/*
 * Lists single-choice answer options and colours them once selectItem has recorded a position and
 * a text. The row at selectedPosition turns green if its text equals selectedText and red
 * otherwise. Any other row whose text equals selectedText is green. The remaining rows stay white
 * with a grey border and their original text colour.
 */
package com.renrabex.video.course.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R
import com.qmuiteam.qmui.layout.QMUILinearLayout

class ShortMovieVideoSingleChoiceListAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_statisticians_layout) {

    var selectedText: String? = null

    /**
     * The value -1 matches no layout position, and null matches none either, so no row takes the
     * selected styling until selectItem sets a real position.
     */
    var selectedPosition: Int? = -1

    override fun convert(helper: BaseViewHolder, item: String?) {

        helper.setText(R.id.item_statisticians_text, item ?: "")

        val isSelectPosition = helper.layoutPosition == selectedPosition

        // Matching is by text, so if two options have the same text, both turn green.
        val isSelected = item == selectedText

        val holderView = helper.getView<QMUILinearLayout>(R.id.item_statisticians)

        val textView = helper.getView<TextView>(R.id.item_statisticians_text)
        // The layout's original text colours are cached in a view tag on the first bind.
        // Unselected rows can then restore them after a recycled view was turned white.
        if (textView.getTag(R.id.item_statisticians_text) == null) textView.setTag(R.id.item_statisticians_text, textView.textColors)

        if (isSelectPosition) {
            holderView.setBorderColor(Color.TRANSPARENT)
            holderView.setBackgroundColor(if (isSelected) Color.parseColor("#89F187") else Color.parseColor("#FF6F6F"))
            helper.setTextColor(R.id.item_statisticians_text, Color.WHITE)
        } else {
            holderView.setBorderColor(if (isSelected) Color.TRANSPARENT else Color.parseColor("#C9CCD0"))
            holderView.setBackgroundColor(if (isSelected) Color.parseColor("#89F187") else Color.WHITE)
            textView.setTextColor(textView.getTag(R.id.item_statisticians_text) as ColorStateList)
        }


    }

    /**
     * Stores both values and then rebinds every row, because a new choice can recolour rows other
     * than the one at the given position.
     */
    fun selectItem(position: Int?, text: String?) {
        this@ShortMovieVideoSingleChoiceListAdapter.selectedPosition = position
        this@ShortMovieVideoSingleChoiceListAdapter.selectedText = text
        notifyDataSetChanged()
    }

}
