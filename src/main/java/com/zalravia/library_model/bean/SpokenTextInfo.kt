package com.zalravia.library_model.bean

/**
 * 跟读搭配
 */
data class SpokenTextInfo(
    var content: String,// 内容
    var isBlank: Boolean, // 是否是空格
    var isAnswer: Boolean, // 是否是选项,true展示item,false 展示文本
    var isCorrect: Boolean = false // 选择时是否选了正确选项
)
