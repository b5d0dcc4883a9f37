/*
 * Generic page of results: items of type T with total, page count and page positions.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

data class CommonListInfo<T>(
    var total: Int?,
    var pages: Int?,
    var list: ArrayList<T>?,
    var pageNum: Int?,
    var current: Int?
)
