/*
 * Daily study-progress record for one user and course term; every field is nullable, defaulting to
 * zero or empty.
 */
package com.zalravia.library_model.bean

class StudyProgressBean(
    var dayNum: Int? = 0,
    var studyProgress: Int? = 0,
    // 学习进度状态
    var studyProgressStatus: Int? = 0,
    //课程需要打卡的分钟数
    var termDakaMinute: Int? = 0,
    //学习进度日期
    var termDate: String? = "",
    //课程ID
    var termId: String? = "",
    var termTitle: String? = "",
    var userNo: String? = "",
)
