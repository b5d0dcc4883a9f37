/*
 * Holds one page of ProductionDatailBean items together with the page number, the page count and
 * the total, all of them nullable.
 */
package com.zalravia.universal.others.flipped.bean

class UserProductionData(
    var list: List<ProductionDatailBean>? = emptyList(),
    var pageNum: Int? = 0,
    var pages: Int? = 0,
    var total: Int? = 0,
)
