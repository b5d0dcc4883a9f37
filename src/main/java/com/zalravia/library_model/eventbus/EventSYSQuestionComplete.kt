package com.zalravia.library_model.eventbus

/**
 * 英语思修等做题完成刷新学习页面
 */
class EventSYSQuestionComplete(var desc: String = "", var unitNo: String = "")
