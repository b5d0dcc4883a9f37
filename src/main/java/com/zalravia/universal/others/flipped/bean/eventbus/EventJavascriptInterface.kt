package com.zalravia.universal.others.flipped.bean.eventbus

/**
 * @Description:通知webview发送一条消息
 */
class EventJavascriptInterface(var method: String?="",
                                    var message: Any? =null,
                                    var openError: HashMap<String, Any>? = null)
