/*
 * Describes one key entry listed under a part row; its item type is always the child constant,
 * which tells it apart from SysPartlistBean rows.
 */
package com.zalravia.universal.others.flipped.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalravia.universal.others.flipped.adapter.SysPartlistHeadAdapter

class SysPartlistBeanChild: MultiItemEntity {
    override fun getItemType(): Int {
        return SysPartlistHeadAdapter.TYPE_CHILD
    }

    var partKeyIcon: String = ""
    var partKeyName: String = ""
    var partKeyNameEn: String = ""
    var partKeyStatus: Int? = 0

}
