/*
 * Pairs answer text with an integer text position.
 */
package com.zalravia.library_model.bean

data class TopicAnswerInfo(
    var content: String,
    var textPosition: Int
)
