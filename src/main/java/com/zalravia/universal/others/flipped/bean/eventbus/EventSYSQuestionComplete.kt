package com.zalravia.universal.others.flipped.bean.eventbus

/**
 * @Description:习题完成后 通知上一级 做对应处理
 */
class EventSYSQuestionComplete(
    var desc:String = ""
)
