/*
 * Describes one note tied to a course unit, with its links, identifiers, flag and coin count.
 */
package com.zalravia.library_model.bean

data class CourseNoteData(
    var flag: Int,
    var noteUrl: String,
    var unitName: String,
    var routeUrl: String,
    var chapterId: String,
    var userNo: String,
    var unitId: Int,
    var unitTitle: String,
    var coin: Int
)
