/*
 * Wraps one page of MyNotesListBean entries with the paging counters pageNum, pages and total.
 */
package com.zalravia.universal.others.flipped.bean

class MyNotesListData(
    var list: List<MyNotesListBean>? = emptyList(),
    var pageNum: Int? = 0,
    var pages: Int? = 0,
    var total: Int? = 0
)
