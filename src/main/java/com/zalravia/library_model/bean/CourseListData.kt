/*
 * Wraps a list of CourseData entries, where the list itself may be null.
 */
package com.zalravia.library_model.bean

data class CourseListData(
    var list: ArrayList<CourseData>?
)
