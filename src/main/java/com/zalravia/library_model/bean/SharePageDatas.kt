package com.zalravia.library_model.bean

/**
 * 海报分享页面的需要数据
 */
class SharePageDatas {
    /**
     * Every field starts as an empty string rather than null, so unset values are blank.
     */
    var nickname: String? = "" // 昵称
    var headPortrait: String? = ""//头像
    var courseTitle: String? = ""//单词本(人教版)
    /**
     * The one numeric field, starting at 0 instead of empty.
     */
    var unitNum: Int? = 0     //第9个单元
    var unitTiltle: String? = ""  //的复数名词
    var studyDuration: String? = ""  //  学习时长(时长/单词数)
    var studyDurationTotal: String? = ""//累计学习时长
    var studyDayTotal:String? = "" //累计天数
    var generalizeTitle: String? = ""  //推广标题
    var generalizeSubtitle: String? = "" //推广副标题
    var generalizeDesc: String? = ""    //推广描述
    var generalizeQRCode: String? = ""  //二维码
}
