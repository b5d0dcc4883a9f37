/*
 * Carries one short movie item's fields, every one nullable and without a default, so callers must
 * pass each value and handle null when reading.
 */
package com.zalravia.library_model.bean

data class HomeShortMovieItemBean(
    var categoryName: String?,
    var content: String?,
    var coverUrl: String?,
    var createTime: Long?,
    var deleteFlag:Int?,
    var duration:String?,
    var freeFlag: Int?,
    var id: Int?,
    var jyContent: String?,
    var knowledge:String?,
    var levelFlag:String?,
    var routeUrl: String?,
    var squareImg:String?,
    var status: Int?,
    var teacherNo: String?,
    var title: String?,
    var updateTime:String?
)
