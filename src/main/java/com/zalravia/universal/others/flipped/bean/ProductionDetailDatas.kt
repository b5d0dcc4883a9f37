/*
 * Extends ProductionDatailTab with a material classification list that is empty by default.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.db.ProductionDatailTab

class ProductionDetailDatas() : ProductionDatailTab() {
    var materialClassifyList: List<MaterialClassify> = emptyList()
}
