/*
 * Pairs a nullable color int with an isSelected flag that defaults to false.
 */
package com.renrabex.video.course.bean

data class MatchQuestionColorBean(
    var color: Int?,
    var isSelected: Boolean? = false
)
