package com.zalravia.library_model.bean

import java.util.ArrayList

/**
 * @description: 题目内容
 *
 */
data class SpokenQuestionContentInfo(
    var title: String,
    var question: String?,
    var videoURL: String?,
    var subtitle: String?,
    var audioURL: String?,
    var en: String?,
    var cn: String?,
    var explanation: String?,
    var options: ArrayList<SpokenOptionInfo>?,
)
