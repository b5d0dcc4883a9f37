package com.zalravia.universal.others.flipped.bean.eventbus

/**
 * @Description:发布成功 后  发送一个发布成功的通知
 */
class EventPublishWorkSuccess(
    var obj: String?=null
)
