package com.zalravia.library_model.bean

/**
 * 课程详情
 */
class WebCourseDetailBean(
    var courseNo: String = "",// 课程ID
)
