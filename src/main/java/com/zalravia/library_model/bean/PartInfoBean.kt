/*
 * Describes one part with its keys, score and elapsed time, and returns its status as the
 * MultiItemEntity item type.
 */
package com.zalravia.library_model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable
import unnamed.CollectionUtils

class PartInfoBean : Serializable, MultiItemEntity {
    var status: Int? = 0
    var partNameEn: String? = ""
    var partNameCn: String? = ""
    var partNo: String? = ""
    var unitNo: String? = ""
    var partKeyList: MutableList<PartKeyBean>? = CollectionUtils.newArrayList<PartKeyBean>()
    var partScore: Int? = 0
    var partElapsedTime : Int? = 0

    // Only statuses 0..3 are valid item types; anything else falls back to 0
    override fun getItemType(): Int = if (status != null && (status!! < 0 || status!! > 3)) {
            0
        } else if (status == null){
            0
        } else {
            // Reached only with a non-null status in 0..3: status 2 returns 2, while 5 or null
            // returned 0 above.
            status!!
        }
}
