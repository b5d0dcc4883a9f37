package com.zalravia.library_model.bean

import java.util.ArrayList

/**
 * 描述　: 习题内容数据模型
 */
data class CourseTopicContent(
    var options: ArrayList<CourseTopicOption>,
    var right: String,
    var subTitle: String?,
    var selectOption: String?,
    var isDisable: Boolean, // 能否点击
    var state: Int
)
