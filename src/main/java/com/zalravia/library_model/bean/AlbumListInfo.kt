/*
 * Wraps one page of AlbumInfo entries with total and page counters.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

data class AlbumListInfo(
    var list: ArrayList<AlbumInfo>,
    var total: Int,
    var pages: Int,
    var pageNum: Int
)
