/*
 * Binds vocabulary rows with the word, its phonetic symbol and its meaning, an optional group
 * heading, and an edit-mode checkbox. The play icon and the checkbox are both child-click targets.
 */
package com.zalravia.universal.others.flipped.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R
import com.zalravia.common.base.MyBaseItemDraggableAdapter
import com.zalravia.common.bean.db.UnitWordsData

/**
 * 生词本列表
 */
class MyWordsAdapter(layoutResId: Int, data: MutableList<UnitWordsData>) : MyBaseItemDraggableAdapter<UnitWordsData, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, data: UnitWordsData?) {
        // Both values are whole days since the Unix epoch, so the difference counts UTC day
        // boundaries. For example, now = 1,700,000,000,000 ms gives day 19675 and updateTime =
        // 1,699,800,000,000 gives 19673, a difference of 2.
        val day = ((System.currentTimeMillis() / 1000 / 86400)).toInt()
        val saveDay = ((data?.updateTime ?: 0L) / 1000 / 86400).toInt()
        val newSaveDay = day - saveDay

        helper.setText(R.id.tv_word, data?.word ?: "")
            ?.setText(R.id.tv_yinbiao, data?.wordPhoneticSymbol ?: "")
            ?.setText(R.id.tv_desc, data?.wordInterpretation ?: (newSaveDay.toString() + "天"))
        helper.addOnClickListener(R.id.iv_paly)
        helper.addOnClickListener(R.id.cb_choose)

        // needshowTitle marks the rows that start a group. All other rows remove the heading with
        // GONE.
        if (data?.needshowTitle!!) {
            helper.setGone(R.id.tv_initial, true)
        } else {
            helper.setGone(R.id.tv_initial, false)
        }
        if (data?.isEdit!!) {
            helper.setGone(R.id.cb_choose, true)
        } else {
            helper.setGone(R.id.cb_choose, false)
        }
        // sortType 0 labels groups by the word's initial. Any other value uses updateTimeTitle.
        if (data.sortType == 0) {
            helper.setText(R.id.tv_initial, data.initial)
        } else {
            helper.setText(R.id.tv_initial, data.updateTimeTitle.toString())
        }
        val checkbox = helper.getView<CheckBox>(R.id.cb_choose)
        checkbox?.isChecked = data.isCheck ?: false

    }
}
