package com.zalravia.universal.others.flipped.bean.eventbus

/**
 * @Description:支付
 */
class EventRequestAppPay(
    var productId: String?="",
    var payType: String?=""
)
