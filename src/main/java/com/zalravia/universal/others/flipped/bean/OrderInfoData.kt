/*
 * Pairs an orderId with its OrderInfoBean result, which defaults to an empty instance rather than
 * null.
 */
package com.zalravia.universal.others.flipped.bean

class OrderInfoData(
    var orderId: Long? = 0,
    var orderResult:OrderInfoBean? = OrderInfoBean()
)
