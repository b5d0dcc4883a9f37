/*
 * Describes an order result: a prepay string, pay type, trade status code and message, and a
 * nested WXOrderInfoBean that defaults to a new instance.
 */
package com.zalravia.universal.others.flipped.bean

class OrderInfoBean(
    var prepayStr:String? = "",
    var payType:String? = "",
    var tradeStatusCode:Int? = 0,
    var tradeStatusMsg:String? = "",
    var prepayMap:WXOrderInfoBean? = WXOrderInfoBean()
)
