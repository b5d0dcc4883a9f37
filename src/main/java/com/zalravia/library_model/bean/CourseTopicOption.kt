/*
 * Exercise option pairing a selection with option text and an integer state.
 */
package com.zalravia.library_model.bean

data class CourseTopicOption(
    var selection: String,
    var option: String,
    var state: Int
)
