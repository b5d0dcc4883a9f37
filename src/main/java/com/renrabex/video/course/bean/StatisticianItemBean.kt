/*
 * Holds an answer, a Float progress and a selection flag, all nullable.
 */
package com.renrabex.video.course.bean

data class StatisticianItemBean(
    var answer: String?,
    var progress: Float?,
    var isMineSelected: Boolean?
)
