/*
 * Bundles a finish status defaulting to 0, a detail, a route string and a mutable
 * VideoCourseItemBean list.
 */
package com.renrabex.video.course.bean

data class VideoCourseDataBean(
    var finishStatus: Int? = 0,
    var detail: VideoCourseDetail?,
    var routeUrl: String?,
    var list: MutableList<VideoCourseItemBean>?
)
