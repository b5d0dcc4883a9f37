/*
 * Holds one question's text, audio, answer and analysis fields, all nullable, as a data class
 * extending SummaryQuestion.
 */
package com.renrabex.video.course.bean

/**
 * Callers may omit leftStem and rightStem (default empty), result (default null) and
 * isClearSelectText (default true).
 */
data class Question(
    var answers: String?,
    var audioUrl: String?,
    var cnContent: String?,
    var enContent: String?,
    var id: String?,
    var right: String?,
    var tipTitle: String?,
    var startTime: String?,
    var stem: String?,
    var type: String?,
    var analysis: String?,
    var analysis2: String?,
    var uploadPath : String?,
    var knowledge: List<String>?,
    var leftStem: String? = "",
    var rightStem: String? = "",
    var result: MutableMap<String,Int>? = null,
    var isClearSelectText:Boolean? = true
) : SummaryQuestion()
