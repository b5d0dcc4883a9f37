/*
 * Payment result event; by default payWay is 0, matching neither WAY_ constant, and payStatus is
 * ERR_FAIL.
 */
package com.zalravia.library_model.eventbus

class EventPayStatus (var payWay: Int? = 0, var payStatus: Int?= ERR_FAIL){
    companion object {
        val  WAY_WECHATPAY:Int = 1// 微信支付
        val  WAY_ALIPAY:Int = 2// 支付宝支付
        val  ERR_OK:Int = 1// 支付成功
        val  ERR_FAIL:Int = 0// 支付失败
    }
}
