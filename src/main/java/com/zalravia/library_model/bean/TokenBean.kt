/*
 * Serializable holder for an access token, its lifetime in seconds and a refresh token, all
 * nullable.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class TokenBean() : Serializable {
    var accessToken ///字段说明 调用凭证
            : String? = ""

    var expiresSecond ///字段说明 凭证有效时间，单位：秒
            : Int? = 0

    var refreshToken ///字段说明 用于刷新的token
            : String? = ""
    /**
     * Runs the empty constructor's defaults first, then overwrites each field with the given
     * values, nulls included.
     */
    constructor(accessToken:String?,expiresSecond:Int?,refreshToken:String?):this(){
        this.accessToken = accessToken
        this.expiresSecond = expiresSecond
        this.refreshToken = refreshToken
    }
}
