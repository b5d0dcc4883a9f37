package com.zalravia.library_model.bean

/**
选句搭配
 */
data class SpokenSentenceContentInfo(
    var content: String,// 内容
    var optionIndex: Int, // 对应的option
)
