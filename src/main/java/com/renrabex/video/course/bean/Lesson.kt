/*
 * Serializable lesson grouping its Detail entries with id, name and icon strings.
 */
package com.renrabex.video.course.bean

import java.io.Serializable

data class Lesson(
    var detail: List<Detail>?,
    var id: String?,
    var name: String?,
    var icon: String?
) : Serializable
