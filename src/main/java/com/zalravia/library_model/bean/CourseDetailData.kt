/*
 * Pairs one course with its chapter list.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

/**
 * copy() is shallow, so copies share the same chapters list.
 */
data class CourseDetailData(
    var chapters:ArrayList<CourseChapterData>,
    var course:CourseData
)
