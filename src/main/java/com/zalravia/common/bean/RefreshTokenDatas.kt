/*
 * Token refresh payload: an access token string and an integer expiry, defaulting to empty and
 * zero.
 */
package com.zalravia.common.bean

class RefreshTokenDatas(
    var accessToken: String? = "",
    var expiresSecond: Int? = 0
)
