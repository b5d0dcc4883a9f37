package com.zalravia.universal.others.flipped.bean.eventbus

/**
 * @Description:刷新  webview 页面的topbar
 */
class EventRefreshWebViewTopbar(
    var color: String?="",
    var title: String?="", var titleColor: String?=""
)
