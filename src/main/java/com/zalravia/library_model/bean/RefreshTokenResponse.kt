/*
 * Serializable token refresh reply carrying status, message, payload, timestamp, access token and
 * signature.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class RefreshTokenResponse :Serializable{

    var status:String? = ""
    var message:String? = ""
    var datas: RefreshTokenDatas? = RefreshTokenDatas()
    var timestamp: Long? = 0
    var accessToken:String? = ""
    var sign:String? = ""

    /**
     * True only when status equals "1001"; a null or any other status gives false.
     */
    fun isSuccess():Boolean{
        return "1001" == status
    }
}
