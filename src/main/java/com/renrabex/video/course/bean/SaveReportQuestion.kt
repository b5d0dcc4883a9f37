/*
 * Holds one question's result, audio, type, answer and score, each a nullable string defaulting to
 * empty.
 */
package com.renrabex.video.course.bean

import java.io.Serializable

data class SaveReportQuestion(
    var stResult: String? = "",
    var userAudio: String? = "",
    var type: String? = "",
    var userAnswer: String? = "",
    var userScore: String? = "",
) : Serializable
