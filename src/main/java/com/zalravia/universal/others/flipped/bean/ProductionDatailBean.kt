/*
 * Makes a ProductionDatailTab record a multi-type list item that also carries material
 * classifications.
 */
package com.zalravia.universal.others.flipped.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalravia.common.bean.db.ProductionDatailTab

class ProductionDatailBean : ProductionDatailTab(),MultiItemEntity {
    var materialClassifyList: List<MaterialClassify> = emptyList()
    override fun getItemType(): Int {
        // A status of 1 maps to DUBPRIVATE; any other value, including null or 0, maps to DUB.
        return if (status ==1){
            DubMainSectionBean.DUBPRIVATE
        }else {
            DubMainSectionBean.DUB
        }
    }
}
