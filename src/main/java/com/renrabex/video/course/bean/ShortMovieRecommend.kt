/*
 * Holds one recommended short video's data; every property is nullable and mutable, so callers
 * must null-check each one.
 */
package com.renrabex.video.course.bean

/**
 * Equality, hashing and copy cover all seventeen properties.
 */
data class ShortMovieRecommend(var categoryName: String?,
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
     var updateTime: String?)
