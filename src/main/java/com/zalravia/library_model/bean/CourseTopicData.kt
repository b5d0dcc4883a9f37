package com.zalravia.library_model.bean

/**
 * 描述　: 习题数据模型
 */
data class CourseTopicData(
    var exerciseContent: String,
    var exerciseId: Int,
    var exerciseTitle: String,
    var exerciseType: Int,
    var nodePosition: Int
                      ,var unitId: Int
)
