/*
 * Holds six mutable string settings; each defaults to empty, so none is required.
 */
package com.zalravia.universal.others.flipped.bean

class WebViewBean(
    var color: String = "",
    var title: String = "",
    var titleColor: String = "",
    var productId: String = "",
    var payType: String = "",
    var goodsType: String = ""
)
