package com.zalravia.library_model.bean

/**
 * @description: 口语Part信息
 *
 */
data class SpokenPartInfo(
    var hard: String,
    var id: Int,
    var sort: Int,
    var spokenQuestions: Any,
    var studyState: Int,
    var title: String,
    var type: Int,
    var unitDescription: String,
    var unitId: Int,
    var routeUrl: String,
    var keySentence: String,
    var sentenceCount: Int,//总句子数量
    var wordCount: Int,//总字数
    var state: Int,
    var updateTime: Long,
    var createTime: Long
)
