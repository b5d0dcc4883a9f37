/*
 * Holds text with two hide flags and a correctness flag that is false by default.
 */
package com.zalravia.library_model.bean

data class TopicTextInfo(
    var content: String,
    var isShouldHide: Boolean,
    var isTrueHide: Boolean,
    var isCorrect: Boolean=false
)
