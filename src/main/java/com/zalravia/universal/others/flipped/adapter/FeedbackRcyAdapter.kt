/*
 * Registers two feedback row types, an add tile and an image tile, each with its own layout;
 * convert branches on item type.
 */
package com.zalravia.universal.others.flipped.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.FeebackBean

class FeedbackRcyAdapter(data: MutableList<FeebackBean>) : MyBaseMultiItemQuickAdapter<FeebackBean, BaseViewHolder>(data) {
    /**
     * Each item's itemType must be one of the two constants registered here so the adapter can
     * find a layout for it.
     */
    init {
        addItemType(FeebackBean.Companion.FEEDBACK_RCV_ITEMTYPE_ADD,
            R.layout.feedback_rcv_item_add
        )
        addItemType(FeebackBean.Companion.FEEDBACK_RCV_ITEMTYPE_IAMGE,
            R.layout.feedback_rcv_item_image
        )
    }

    override fun convert(helper: BaseViewHolder, item: FeebackBean) {
        when (item.itemType) {
            FeebackBean.Companion.FEEDBACK_RCV_ITEMTYPE_IAMGE -> {

            }

            else -> {

            }
        }
    }
}
