/*
 * Holds one short-movie record; every property is nullable and mutable, so any of them may be
 * absent.
 */
package com.renrabex.video.course.bean

/**
 * Equality and copy cover all seventeen properties; createTime is a Long, while updateTime is a
 * String.
 */
data class ShortMovieRandom(
    var categoryName: String?,
    var content: String?,
    var coverUrl: String?,
    var createTime: Long?,
    var deleteFlag: Int?,
    var duration: String?,
    var freeFlag: Int?,
    var id: Int?,
    var jyContent: String?,
    var knowledge: String?,
    var levelFlag: String?,
    var routeUrl: String?,
    var squareImg: String?,
    var status: Int?,
    var teacherNo: String?,
    var title: String?,
    var updateTime: String?
)
