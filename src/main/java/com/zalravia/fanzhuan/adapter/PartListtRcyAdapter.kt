/*
 * Shows a list of parts whose row layout is picked by each bean's item type. A custom load-more
 * footer is set up when the adapter is created. Each bind draws a shadow on the row background and
 * writes a numbered Chinese name and an English title.
 */
package com.zalravia.fanzhuan.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.fanzhuan.R
import com.zalravia.library_model.bean.PartInfoBean
import unnamed.CustomLoadMoreView
import unnamed.applyDefaultShadow

//节列表
class PartListtRcyAdapter(data: List<PartInfoBean>) :
    MyBaseMultiItemQuickAdapter<PartInfoBean, BaseViewHolder>(data) {

    /**
     * Types 1 and 2 share the "go" layout. Types 0 and 3 each have their own layout.
     */
    init {
        setLoadMoreView(CustomLoadMoreView(CustomLoadMoreView.DEFAULT_STYLE))
        addItemType(0, R.layout.flip_act_partlist_rcv_item_clock)
        addItemType(1, R.layout.flip_act_partlist_rcv_item_go)
        addItemType(2, R.layout.flip_act_partlist_rcv_item_go)
        addItemType(3, R.layout.flip_act_partlist_rcv_item_complete)
    }

    override fun convert(helper: BaseViewHolder, item: PartInfoBean) {
        val parent = helper.getView<QMUILinearLayout>(R.id.qmui_ll_bg)
        parent.applyDefaultShadow()
        // The number ignores header rows. With one header, the row at layoutPosition 1 is numbered
        // 1.
        helper.setText(
            R.id.tv_until_num,
            "${helper.layoutPosition + 1 - headerLayoutCount}.\t " + item.partNameCn
        )
            .setText(R.id.tv_title, item.partNameEn ?: "")
        helper.itemViewType

    }
}
