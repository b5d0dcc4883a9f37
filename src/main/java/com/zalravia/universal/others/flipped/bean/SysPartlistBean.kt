/*
 * Describes a top-level part row in an expandable list, carrying the part's names, resource, score
 * and status, with partKeyList holding its child key entries.
 */
package com.zalravia.universal.others.flipped.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalravia.universal.others.flipped.adapter.SysPartlistHeadAdapter

import java.io.Serializable

class SysPartlistBean: AbstractExpandableItem<SysPartlistBeanChild>(), Serializable,
    MultiItemEntity {
    /**
     * Returns the parent type constant regardless of state; child rows return TYPE_CHILD instead.
     */
    override fun getItemType(): Int {
        return SysPartlistHeadAdapter.TYPE_PARENT
    }

    /**
     * Level 0 places every instance at the top of the expandable hierarchy.
     */
    override fun getLevel(): Int {
        return 0
    }
    var isLast: Boolean = false
    var parentPos: Int = 0
    var phaseName: String = ""
    var resourceId: String = ""
    var resourceType: Int? = 0
    var resourceUrl: String? = ""
    var resourceUrl2: String? = ""
    var partElapsedTime: Int? = 0
    var partKeys: String? = ""
    var partKeyList: List<SysPartlistBeanChild> = emptyList()
    var partNameCn: String = ""
    var partNameEn: String = ""
    var partNo: String = ""
    var partScore: Int? = 0
    var status: Int? = 0
    var unitNo: String = ""

}
