/*
 * Holds one video record as a mutable data class, with fields for short videos plus merged
 * long-video fields. Every field is nullable, and all but vid have defaults, so a caller must pass
 * only vid.
 */
package com.zalravia.library_model.bean

/**
 * Equality, hashCode and copy cover every constructor property, so changing a var after storing
 * the object in a hash set or map key breaks lookups.
 */
data class VideoInfo(
    var vid: String?,
    var duration: Int?=0,
    var cover: String?="",
    var videoUrl: String?="",
    var cnanswer: String?="",
    var enanswer: String?="",
    var entext: String?="",
    var cntext: String?="",
    var enanswerBlur: String?="",
    var cnanswerBlur: String?="",
    var stored:String?="0",
    var type: Int?=0,
    var y: String?="",
    var n: String?="",
    var groupCount: Int?=0,
    var hasAnalysis: Int?=0,
    var index: Int?=0,
    var todayCount: Int?=0,
    var specialWord: String?="",
    var enAnswerTran: String?="",
    var enAnswerBlurTran: String?="",
    var gid: Int?=0,

    /**
     * 长短视频合并字段
     */
    var lid: Int?=0,
    var questionId: Int?=0,

    var videoType: Int?=0,
    var question: LongVideoQuestionInfo?=null,  // 长视频的时候才会有的

    // 长视频单独赋值后拼接的字段
    var lIndex: Int?=0,  // 当前集序
    var lTotal: Int?=0,  // 该合集总集数
    var longVideoTitle: String? = "",
    var longVideoCover: String? = "",
    
)
