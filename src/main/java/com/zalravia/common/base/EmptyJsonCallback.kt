/*
 * Callback that ignores its JSON, used as uploadVideoByCustom's default success handler.
 */
package com.zalravia.common.base

import com.alibaba.fastjson.JSONObject

object EmptyJsonCallback : (JSONObject) -> Unit {
    override fun invoke(json: JSONObject) {
    }
}
