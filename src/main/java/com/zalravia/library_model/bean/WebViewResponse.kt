package com.zalravia.library_model.bean

/**
 * web反馈 界面 跳转 数据
 */
class WebViewResponse(
    var method: String = "",
    var data: Any? = null
)
