/*
 * Serializable holder pairing the jyContent string with a nullable list of Lesson records.
 */
package com.renrabex.video.course.bean

import java.io.Serializable

data class LessonDataInfo(
    var jyContent: String?,
    var lessons: List<Lesson>?
) : Serializable
