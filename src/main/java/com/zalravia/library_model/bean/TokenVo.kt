package com.zalravia.library_model.bean

/**
 * Non-null form of TokenBean; expiresSecond is a Number, so convert it before arithmetic.
 */
data class TokenVo(
        var accessToken: String,  ///字段说明 调用凭证

        var expiresSecond: Number, ///字段说明 凭证有效时间，单位：秒

        var refreshToken: String  ///字段说明 用于刷新的token

)
