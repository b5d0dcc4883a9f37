/*
 * Carries the parameters for opening a web page: display colours, title, target URL and, for
 * purchases, goods and payment details.
 */
package com.zalravia.library_model.bean

/**
 * web跳转 页面 参数
 */
class WebViewBean(
    var color: String = "",
    var eventId: String = "",
    var title: String = "",
    var titleColor: String = "",
    var url: String = "",
    var productId: String = "",
    var goodsNo: String = "",
    var payType: String = "",//支付方式 : aliPay 或 weChatPay
    var goodsType: Int? = 0,
    var sourceAd: String = "",// 来源
    var routePath: String = "",
    var closePage: Int? = 0
) {

    /**
     * Because the companion object is named PayType, these constants read as WebViewBean.ALI or
     * WebViewBean.PayType.ALI.
     */
    companion object PayType {
        val ALI = "aliPay"
        val WECHAT = "weChatPay"
    }
}
