/*
 * Describes a settings-list row for a multi-item adapter, where getItemType reports mItemType, or
 * 1 when it is null.
 */
package com.zalravia.universal.others.flipped.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class SettingBean(
    var mItemType: Int? = 0,  // itemType
    var isShowBottomPading: Boolean? = false, //是否显示底部点
    var isShowBottomLine: Boolean? = false, //是否显示底部分割线
    var title: String? = "",
    var imageUrl: String? = null,
    var imageRes: Int? = null,
    var desc: String? = ""
) : MultiItemEntity {

    override fun getItemType(): Int {
        if (this.mItemType == null) {
            return 1
        }
        return this.mItemType!!
    }

    companion object {
        /**
         * These three constants are the intended mItemType values, and 1 also serves as the
         * fallback for null.
         */
        val SETTING_RCV_ITEMTYPE_IMAGEANDARROWS = 1
        val SETTING_RCV_ITEMTYPE_IMAGEANDSETICH = 2
        val SETTING_RCV_ITEMTYPE_IMAGE = 3
    }
}
