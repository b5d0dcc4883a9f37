/*
 * Holds payment order fields as nullable strings that default to empty: the partner id, app id,
 * nonce string, prepay id, return code, sign and timestamp.
 */
package com.zalravia.universal.others.flipped.bean

class WXOrderInfoBean(
        var partnerid: String? = "",
        var appid: String? = "",
        var noncestr: String? = "",
        var prepayid: String? = "",
        var return_code: String? = "",
        var sign: String? = "",
        var timestamp: String? = "",
)
