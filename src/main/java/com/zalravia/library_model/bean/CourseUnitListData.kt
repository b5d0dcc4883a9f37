/*
 * Pairs a chapter's list of units with its chapter id and a route URL.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

data class CourseUnitListData(
        var list:ArrayList<CourseUnitData>,
        var routeUrl :String,
        var chapterId :String
)
