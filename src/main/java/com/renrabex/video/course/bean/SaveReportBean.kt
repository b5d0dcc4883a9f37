/*
 * Serializable report of SaveReportQuestion items; every field defaults to an empty string, zero
 * or empty list.
 */
package com.renrabex.video.course.bean

import java.io.Serializable

data class SaveReportBean(
    var id: String? = "",
    var index: Int? = 0,
    var questions: List<SaveReportQuestion>? = emptyList(),
    var shortMovieId: String? = "",
    var type: String? = "",
    var status: Int? = 0
) : Serializable
