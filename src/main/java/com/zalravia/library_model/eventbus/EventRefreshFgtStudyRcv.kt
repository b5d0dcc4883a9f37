package com.zalravia.library_model.eventbus

/**
 *  刷新我的学习
 */
class EventRefreshFgtStudyRcv(var obj: String? = null)
