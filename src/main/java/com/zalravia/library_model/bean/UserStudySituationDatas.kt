package com.zalravia.library_model.bean

/**
 * The duration totals are Strings and need parsing before arithmetic, while studyTimeTotal and
 * studyDate are Ints.
 */
class UserStudySituationDatas {
    var dakaFlag: Int? = 0

    /**
     * 当天的学习时间 分钟
     */
    var studyDuration: String? = "0"

    /**
     * 总学习时间 小时
     */
    var studyDurationTotal: String? = "0"

    //用户的总学习天数
    var studyDayTotal: String? = "0"

    //用户的某天的学习时间
    var studyTimeTotal: Int? = 0

    //课程
    var courseCount: String? = ""

    //当前日期
    var studyDate: Int? = 0

    //排名
    var todayRank: String? = ""

    // 排名描述内容
    var todayRankTips: String? = ""

    // 编号
    var userNo: String? = ""
}
