/*
 * Pairs answer content text with an integer text position, compared by value.
 */
package com.zalravia.library_model.bean

data class IntensiveTopicAnswerInfo(var content:String, var textPosition:Int)
