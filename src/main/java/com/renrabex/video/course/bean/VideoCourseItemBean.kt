/*
 * Holds one course lesson's display fields; every property is nullable and mutable, defaulting to
 * empty strings or zero.
 */
package com.renrabex.video.course.bean

data class VideoCourseItemBean(
    var desc: String? = "",
    var lessonId: String? = "",
    var name: String? = "",
    var status: Int? = 0,
    var subName: String? = "",
    var type: String? = "",
    var icon: String? = "",
    var index :Int? = 0 ,
    var statusPic: String? = "",
)
