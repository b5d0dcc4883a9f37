/*
 * Links an order id and fee to a default-constructed OrderInfoBean result.
 */
package com.zalravia.library_model.bean

class OrderInfoDatas (
    var orderId: Long? = 0L,
    var orderPaymentFee: Int? = 0,
    var orderResult: OrderInfoBean? = OrderInfoBean()
)
