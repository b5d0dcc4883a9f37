package com.zalravia.universal.others.flipped.bean.eventbus

/**
 * @Description:刷新  活动参加列表 数据
 */
class EventRefreshActPartListRcv(
    var obj: String?=null
)
