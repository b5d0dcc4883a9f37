/*
 * Error details for a recording result, with toString() overridden to give readable messages.
 */
package com.zalravia.common.bean

data class SentenceResultError(
    var eof: Int? = 0,
    var errId: Int? = 0,
    var error: String? = "",
    var tokenId: String? = "",
    var version: String? = ""
) {
    /**
     * Codes 20009, 20007 and 20013 map to fixed messages: no network, empty text and service
     * timeout. Any other code, null included, yields a generic message with the code appended.
     */
    override fun toString(): String {
        return when (errId) {
            20009 ->
                "无网络"

            20007 ->
                "文本为空"

            20013 ->
                "服务响应超时"

            else ->
                "录音发生异常,异常状态码$errId"
        }
    }
}
