package com.zalravia.universal.others.flipped.bean

import java.io.Serializable

/**
 * completeCount : 0
 * dayNum : 2
 * hadPrize : 2
 * shareCount : 2
 * subTitle : 副标题
 * teacherHeadImg : 老师头像
 * teacherWechatNum : 微信号
 * termId : 800igHUiTuYd
 * termTitle : 新概念英语营
 * validityDate : 2017-07-01
 * prizeDesc : 分享后有惊喜哦！
 * prizeUrl : ******
 * studyProgressFlag : 1
 */
class SysTrainCampPageData(
    // 当前完成天数
    var completeCount: String? = "",
    // day认领第几天
    var dayNum: String? = "",
    // 奖品是否获取（1是 2否）
    var hadPrize: String? = "",
    // 需要分享次数
    var shareCount: String? = "",
    // 副标题
    var subTitle: String? = "",
    // 老师头像
    var teacherHeadImg: String? = "",
    // 老师微信号
    var teacherWechatNum: String? = "",
    // 营期id
    var termId: String? = "",
    // 营期标题
    var termTitle: String? = "",
    // 截止时间
    var validityDate: String? = "",
    // 营期奖品信息
    var prizeDesc: String? = "",
    // 营期奖品图片
    var prizeUrl: String? = "",
    // 是否提示上次学习进度（1是 2否）
    var studyProgressFlag: Int? = 0
) : Serializable
