/*
 * Binds each row of a draggable notes list: the label, unit title, summary and formatted update
 * time, plus a selection checkbox. The checkbox appears only in edit mode and mirrors the item's
 * check flag.
 */
package com.zalravia.universal.others.flipped.adapter

import android.widget.CheckBox
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R
import com.zalravia.common.base.MyBaseItemDraggableAdapter
import com.zalravia.universal.others.flipped.bean.MyNotesListBean

import unnamed.BitmapFileHelper
import unnamed.TimeFormatter

class MyNotesAdapter(layoutResId: Int, data: MutableList<MyNotesListBean>) : MyBaseItemDraggableAdapter<MyNotesListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, bean: MyNotesListBean?) {
        helper.setText(R.id.tv_label, bean?.unitLevel)
            ?.setText(R.id.tv_unit_title, bean?.unitTitle)
            ?.setText(R.id.tv_desc, bean?.unitNoteSummarize)
            ?.setText(R.id.tv_time, TimeFormatter.formatTimestamp(bean?.updateTime ?: 0L))
        // Makes the checkbox a child-click target, so its taps reach the adapter's child-click
        // listener rather than the row click.
        helper.addOnClickListener(R.id.cb_choose)
        helper.getView<TextView>(R.id.tv_label)?.let { BitmapFileHelper.hideIfEmpty(it) }
        // In edit mode the checkbox is visible. Otherwise it is removed from the layout with GONE.
        if(bean?.isEdit!!){
            helper.setGone(R.id.cb_choose, true)
        }else{
            helper.setGone(R.id.cb_choose, false)
        }
        val checkbox = helper.getView<CheckBox>(R.id.cb_choose)
        // A null isCheck counts as unchecked. Setting the state on every bind stops a recycled
        // checkbox from keeping another row's state.
        checkbox?.isChecked = bean.isCheck ?: false
    }
}
