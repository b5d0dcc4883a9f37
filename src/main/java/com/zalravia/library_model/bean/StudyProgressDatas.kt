package com.zalravia.library_model.bean

/**
 * 学习进度数据
 * studyDate(日期)
 * */
class StudyProgressDatas(
    var dakaFlag: Int? = 0,
    var studyDate: Int? = 0,
    var studyDuration: Int? = 0,
    var userNo: String? = ""
)
