package com.zalravia.library_model.bean

/**
 * 描述　: 习题答案数据模型
 */
data class CourseTopicAnswerData(
    var selected: String,
    var rightFlag: Int
)
