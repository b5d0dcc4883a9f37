package com.zalravia.library_model.bean

/**
 * 视频实体
 */
data class CollectionNewVideoBean(
    var duration: Int?,
    var cover: String?,
    var vid: String?,
    var srtUrl: String?,
    var videoUrl: String?,
    var longVideoTitle: String?
)
