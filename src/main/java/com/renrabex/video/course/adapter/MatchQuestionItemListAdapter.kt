/*
 * Binds each match-question option to its row: the word as text, and colours driven by isChecked
 * and isValidateStatus. In validation mode the row takes the item's checkedColor and the selection
 * view is cleared; otherwise only checked rows take checkedColor, and unchecked rows get a light
 * grey.
 */
package com.renrabex.video.course.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.MatchQuestionItemBean

class  MatchQuestionItemListAdapter : BaseQuickAdapter<MatchQuestionItemBean, BaseViewHolder>(R.layout.item_view_match_question) {


    override fun convert(holder: BaseViewHolder, item: MatchQuestionItemBean?) {
        holder.setText(R.id.item_view_match_question_text, item?.word ?: "")
        val checked = item?.isChecked == true
        val isValidateStatus = item?.isValidateStatus == true

        if (isValidateStatus) {
            // In validation mode checkedColor is applied whether or not the row is checked; a
            // missing item gives 0, which is fully transparent.
            holder.setBackgroundColor(R.id.item_view_match_question_view, item?.checkedColor ?: 0)
            holder.setBackgroundColor(R.id.item_view_match_question_select, 0)
            // -1 is the ARGB int with every bit set (opaque white), so checked rows get white
            // text.
            holder.setTextColor(R.id.item_view_match_question_text, if (checked) -1 else Color.parseColor("#1d1d1d"))
        } else {
            holder.setBackgroundColor(
                R.id.item_view_match_question_view,
                if (checked) (item?.checkedColor ?: 0) else Color.parseColor("#F3F4F6")
            )
            holder.setTextColor(R.id.item_view_match_question_text, if (checked) -1 else Color.parseColor("#1d1d1d"))
        }
    }
}
