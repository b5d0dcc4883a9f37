/*
 * Binds a unit's word rows: the word, its phonetic symbol and its meaning, each shown as empty
 * text when missing. A saved or unsaved icon is chosen from subverterCollectFlag. Clicks on the
 * play and save icons are registered as child clicks, so the adapter's child-click listener
 * handles them instead of the row.
 */
package com.zalravia.universal.others.flipped.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R
import com.zalravia.common.base.MyBaseItemDraggableAdapter
import com.zalravia.common.bean.db.UnitWordsData

class UnitWordsAdapter(layoutResId: Int, data: List<UnitWordsData>) : MyBaseItemDraggableAdapter<UnitWordsData, BaseViewHolder>(layoutResId, data){

    override fun convert(helper: BaseViewHolder, item: UnitWordsData?) {

        helper.setText(R.id.tv_word, item?.word?:"")
            ?.setText(com.zalravia.universal.R.id.tv_yinbiao, item?.wordPhoneticSymbol?:"")
            ?.setText(R.id.tv_desc, item?.wordInterpretation?:"")


        // Only the value 1 counts as saved; a null item or any other value shows the "off" icon.
        val subverterCollectFlag = item?.subverterCollectFlag == 1

        if (subverterCollectFlag) {
            helper.setImageResource(com.zalravia.universal.R.id.iv_save, com.zalravia.universal.R.drawable.svg_unitwords_rcv_save_on)

        }else{
            helper.setImageResource(com.zalravia.universal.R.id.iv_save, com.zalravia.universal.R.drawable.svg_unitwords_rcv_save_off)

        }

        // Both icon clicks go to the adapter's child-click listener, which tells them apart by
        // view id.
        helper.addOnClickListener(com.zalravia.universal.R.id.iv_paly)
        helper.addOnClickListener(com.zalravia.universal.R.id.iv_save)

    }
}
