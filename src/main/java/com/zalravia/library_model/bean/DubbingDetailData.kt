package com.zalravia.library_model.bean

/**
 * Every field is non-null with no default, so each value must be supplied when constructing this
 * class.
 */
data class DubbingDetailData(
    var materialTitle: String, //作品名称
    var materialLevel: Int, //难度
    var materialLength: Int, //时长
    var materialNo: String, //作品编号
    var materialCoverPic: String, //作品封面
    var materialType: Int, //作品类型
    var materialCaptionUrl: String, //字幕文件
    var materialOverdubVideoUrl: String, //配音视频底图
    var materialCaptionText: String, //字幕文件内容
    var materialSource: String, //作品来源
    var materialPlayVideoUrl: String//播放的完整视频
)
