package com.zalravia.universal.others.flipped.bean.eventbus

/**
 * @Description:通知填写评论的信息
 */
class EventComment(var str: String?="")
