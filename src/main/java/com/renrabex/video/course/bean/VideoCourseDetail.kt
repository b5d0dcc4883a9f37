/*
 * Holds nullable cover, name, tag and duration values, with the duration kept as a String.
 */
package com.renrabex.video.course.bean

data class VideoCourseDetail(
    var coverUrl: String?,
    var duration: String?,
    var name: String?,
    var tag: String?
)
