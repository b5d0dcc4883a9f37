/*
 * Holds payment order fields, which default to empty strings or zero, with a new WXOrderInfoBean
 * under prepayMap.
 */
package com.zalravia.library_model.bean

class OrderInfoBean (
        var prepayStr: String? = "",
        var payType: String? = "",
        var tradeStatusCode: Int? = 0,
        var tradeStatusMsg: String? = "",
        var prepayMap: WXOrderInfoBean? = WXOrderInfoBean()
)
