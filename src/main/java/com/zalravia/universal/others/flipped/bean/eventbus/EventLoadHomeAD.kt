package com.zalravia.universal.others.flipped.bean.eventbus

/**
 * @Description:隐藏 显示广告的通知
 */
class EventLoadHomeAD(
    var  obj: String?=null
)
