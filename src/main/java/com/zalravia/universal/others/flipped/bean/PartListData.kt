/*
 * Describes one part of a unit, with its names, score, elapsed time and status, and serves as a
 * multi-type list entry whose item type comes from status.
 */
package com.zalravia.universal.others.flipped.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class PartListData: Serializable, MultiItemEntity {
    var partElapsedTime: Int? = 0 //耗时
    var partNameCn: String? = "" //名称中文
    var partNameEn: String? = "" //名称英文
    var partNo: String? = "" //部分编号
    var partScore: Int? = 0 //得分
    var status: Int? = 0 //状态，0-3 用作列表项类型

    var unitNo: String? = "" //单元号


    override fun getItemType(): Int {
        // Any status outside 0 to 3, including null, falls back to type 0; for example, status 5
        // gives 0 and status 2 gives 2.
        return if ( 0 == status || 1 == status || 2 == status || 3 == status) status!! else 0
    }
}
