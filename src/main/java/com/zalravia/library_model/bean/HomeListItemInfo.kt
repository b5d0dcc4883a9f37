/*
 * Pairs a type code with an optional ad and an optional video.
 */
package com.zalravia.library_model.bean

data class HomeListItemInfo(
    var adVo: ADInfo?,//广告信息
    var type: Int,
    var videoLong: LongVideoInfo?//视频信息
)
