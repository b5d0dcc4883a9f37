package com.zalravia.library_model.bean

/**
 * 所有收藏信息
 */
data class CollectionInfo(
    var cover: String,
    var studyCount: Int,
    var gid: Int,
    var routeUrl: String,
    var count: Int,
    var cover2: String,
    var adUrl: String,
    var description: String?,
    var title: String?,
    var vipFlag: Int
)
