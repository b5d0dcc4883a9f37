/*
 * Holds the detail of one dubbing video: its media and subtitle addresses, descriptive counts and
 * level, plus separate lists of the hottest and newest dubbing users and the classifications.
 */
package com.zalravia.library_model.bean

/**
 * Every property is a nullable var defaulting to an empty string, zero or an empty list, so a
 * no-argument instance is possible and fields may still be set to null later.
 */
data class DubDetailData(
    //视频id
    var gid: String? = "",
    //最热配音的用户列表
    var materiaWorkUserHotList: List<DubDetailHotData>?  = listOf(),
    //最新配音的用户列表
    var materiaWorkUserNewList: List<DubDetailRecentlyData>? = listOf(),
    var materialClassifyList: List<DubDetailClassifyData>? = listOf(),
    //视频封面地址
    var materialCoverPic: String? = "",
    //配音数量
    var materialDubUserCount: String? = "",
    //视频时长
    var materialLength: Int? = 0,
    //学习等级
    var materialLevel: Int? =0,
    //影片号码
    var materialNo: String? = "",
    var materialSource : String?  = "",
    var materialTitle: String? = "",
    var groupRouteUrl: String? = "",
    var groupName: String? = "",
    //视频类型
    var materialType : Int? = 0,
    //语句数
    var sentenceCount: Int? = 0,
    //附加字幕地址
    var materialCaptionUrl: String? = "",
    var materialCaptionText: String? = "",
    //附加配音（口语）地址
    var materialOverdubVideoUrl: String? = "",
    //附加原音地址
    var materialPlayVideoUrl: String? = "",
)
