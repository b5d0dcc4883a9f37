/*
 * Pairs a nullable stem with its nullable list of choices, as a Serializable.
 */
package com.renrabex.video.course.bean

import java.io.Serializable

data class ReportEvaluateInfo(
    var choice:List<String>?,
    var stem:String?
) : Serializable
