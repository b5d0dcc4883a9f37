package com.zalravia.library_model.bean

/**
 * 日历分享卡数据
 */
class CalendarSharePageDatas(
    var dakaFlag: Int? = 0,
    var generalizeDesc : String? = "",
    var generalizeQRCode : String? = "",
    var generalizeSubtitle : String? = "",
    var generalizeTitle : String? = "",

    var headPortrait : String? = "",
    var nickname : String? = "",
    var studyDate : Int? = 0,
    var studyDayTotal : String? = "",
    var studyDuration : String? = "",
    var studyDurationTotal : String? = "",
    var userNo : String? = "",
)
