/*
 * Holds order id, fee and trade status, each zero or empty by default.
 */
package com.zalravia.library_model.bean

class PayDatas {
    var orderId: Long? =0L
    var orderPaymentFee: Int? = 0
    var tradeStatusCode: Int? = 0
    var tradeStatusMsg: String? = ""
}
