package com.zalravia.library_model.renrabex_entity

/**
 * 首页推荐：每日累计播放量
 */
class DayCount(
    var count : Int? = 0,
    var date : String? = "",
    var timestamp: Long? = 0
)
