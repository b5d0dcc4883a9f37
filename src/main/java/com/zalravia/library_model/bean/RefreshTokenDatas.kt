/*
 * Stores a nullable access token and its expiry in seconds, defaulting to empty and zero, and can
 * be Java-serialized.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class RefreshTokenDatas : Serializable {
    var accessToken: String? = ""
    var expiresSecond: Int? = 0
}
