/*
 * One feedback list entry, either of the ADD type or of the image type, chosen by mItemType.
 */
package com.zalravia.universal.others.flipped.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class FeebackBean(
    val mItemType: Int? = 0,
    val imageUrl:String? = "",
    val desc:String? = ""
    ):MultiItemEntity {

    /**
     * Only a null mItemType falls back to FEEDBACK_RCV_ITEMTYPE_ADD; the default 0 is returned as
     * is.
     */
    override fun getItemType(): Int =
        mItemType?:FEEDBACK_RCV_ITEMTYPE_ADD


companion object{
     val FEEDBACK_RCV_ITEMTYPE_ADD = 1
     val FEEDBACK_RCV_ITEMTYPE_IAMGE = 2
}


}
