/*
 * Serializable base for API responses; isSuccess() is true only when status equals the successCode
 * held by ApiConfig's UserInfoHolder singleton.
 */
package com.zalravia.common.bean

import java.io.Serializable
import unnamed.ApiConfig

open class CommonResponse : Serializable {
    var sign = ""
    var status = ""
    var timestamp = ""
    var message = ""
    fun isSuccess(): Boolean {
        return ApiConfig.UserInfoHolder.getInstance().successCode == status
    }
}
