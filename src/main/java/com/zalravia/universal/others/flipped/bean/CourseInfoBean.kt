package com.zalravia.universal.others.flipped.bean

/**
 * Every parameter has a default, which gives a no-argument constructor; counts start at 0.
 */
class CourseInfoBean(
    var coursesCoverPic: String? = "",// 课程封面
    var coursesDesc: String? = "",// 课程介绍
    var coursesLevel: String? = "",// 课程级别
    var coursesNo: String? = "",// 课程编号
    var coursesTitle: String? = "",// 课程名称
    var learningNum: Int? = 0,// 在学人数
    var recentUnit: Int? = 0,// 最近在学单元
    var recentUnitNo: String? = "",// 最近在学单元编号
) {
}
