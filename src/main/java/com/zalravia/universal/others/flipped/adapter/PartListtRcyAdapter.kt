/*
 * Renders part rows in four view types: 1 and 2 share the "go" layout, while 0 and 3 use the clock
 * and complete layouts. Every row gets the default shadow, a number before its Chinese name, and
 * its English name. Each row's label view is handed to BitmapFileHelper.hideIfEmpty. A custom
 * load-more footer is installed.
 */
package com.zalravia.universal.others.flipped.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.PartListData

import unnamed.BitmapFileHelper
import unnamed.CustomLoadMoreView
import unnamed.applyDefaultShadow

class PartListtRcyAdapter(data: MutableList<PartListData>) : MyBaseMultiItemQuickAdapter<PartListData, BaseViewHolder>(data){
    init {
        setLoadMoreView(CustomLoadMoreView(CustomLoadMoreView.DEFAULT_TYPE))
        addItemType(0, R.layout.act_partlist_rcv_item_clock)
        addItemType(1, R.layout.act_partlist_rcv_item_go)
        addItemType(2, R.layout.act_partlist_rcv_item_go)
        addItemType(3, R.layout.act_partlist_rcv_item_complete)
    }

    override fun convert(helper: BaseViewHolder, item: PartListData) {
        helper.getView<QMUILinearLayout>(R.id.qmui_ll_bg).applyDefaultShadow()
        // Subtracting headerLayoutCount numbers the data rows from 1. With one header, position 1
        // shows "1.\t " followed by partNameCn. A null partNameEn shows as empty text.
        helper.setText(R.id.tv_until_num,(helper.layoutPosition + 1 - headerLayoutCount).toString() + ".\t " + item.partNameCn)
            .setText(R.id.tv_title,item.partNameEn ?: "")

        when (helper.itemViewType) {

        }
        helper.getView<TextView>(R.id.tv_label)?.let { BitmapFileHelper.hideIfEmpty(it) }
    }
}
