/*
 * Pairs a method name with an optional, null-by-default map of untyped values.
 */
package com.zalravia.universal.others.flipped.bean

class WebViewResponse(
    var method: String = "",
    var data: HashMap<String, Any>? = null
)
