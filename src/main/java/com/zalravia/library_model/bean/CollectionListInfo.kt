package com.zalravia.library_model.bean

import java.util.ArrayList

/**
 * 分页收藏信息
 */
data class CollectionListInfo(
    var total: Int,
    var pages: Int,
    var list: ArrayList<LongVideoInfo>?,
    var pageNum: Int
)
