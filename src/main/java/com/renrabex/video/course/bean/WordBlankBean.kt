/*
 * Tracks one fill-in word blank; the word has no default, and all flags start false.
 */
package com.renrabex.video.course.bean

data class WordBlankBean(
    var word: String?,
    var isCorrect: Boolean? = false, // 答案是否正确
    var isCanFill: Boolean? = false,
    var isValidatedStatus: Boolean? = false, // 是否进行了校验
)
