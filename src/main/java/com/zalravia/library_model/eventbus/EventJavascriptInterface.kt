package com.zalravia.library_model.eventbus

/**
 * 原生与H5交互
 */
class EventJavascriptInterface(var method: String?=null, var message: Any? = null)
