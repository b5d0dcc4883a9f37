package com.zalravia.universal.others.flipped.bean.eventbus

/**
 * @Description:延长token失效时间
 */
class EventRefreshToken(
    var obj: String?=""
)
