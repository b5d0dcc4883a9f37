/*
 * Holds one page of course notes with the total count, page count and page number.
 */
package com.zalravia.library_model.bean

data class CourseNoteListData(
    var list: ArrayList<CourseNoteData>,
    var total: Int,
    var pages: Int,
    var pageNum: Int
)
