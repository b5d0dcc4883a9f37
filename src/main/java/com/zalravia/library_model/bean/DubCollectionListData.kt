/*
 * One page of DubCollectionData entries, with total, page count and current page number.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

data class DubCollectionListData(
    var total: Int,
    var pages: Int,
    var list: ArrayList<DubCollectionData>,
    var pageNum: Int
)
