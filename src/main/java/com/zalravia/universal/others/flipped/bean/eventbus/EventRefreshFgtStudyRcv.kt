package com.zalravia.universal.others.flipped.bean.eventbus

/**
 * @Description:刷新学习主页缓存 学习主页
 */
class EventRefreshFgtStudyRcv(var obj: String? = null)
