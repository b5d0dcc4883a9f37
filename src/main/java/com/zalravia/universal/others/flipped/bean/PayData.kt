/*
 * Payment result fields: an order id, a trade status code and a message, all nullable.
 */
package com.zalravia.universal.others.flipped.bean

class PayData(
    var orderId: Long? = 0,
    var tradeStatusCode: Int? = 0,
    var tradeStatusMsg: String? = ""
)
