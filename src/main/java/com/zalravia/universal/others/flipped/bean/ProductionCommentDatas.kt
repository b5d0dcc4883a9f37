/*
 * One page of ProductionCommentBean entries, with the page number, the page count and the total.
 */
package com.zalravia.universal.others.flipped.bean

class ProductionCommentDatas(
    var list: List<ProductionCommentBean>? = emptyList(),
    var pageNum: Int? = 0,
    var pages: Int? = 0,
    var total: Int? = 0
)
