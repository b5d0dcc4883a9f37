/*
 * Maps a user session to a LitePal table as a Serializable row with access and refresh tokens,
 * expiry seconds, a Wi-Fi setting and raw user info JSON.
 */
package com.zalravia.common.bean.db

import java.io.Serializable

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class UserInfoTab : LitePalSupport(), Serializable {

    var id: Long? = 0

    @Column(defaultValue = "")
    var accessToken = ""

    @Column(defaultValue = "")
    var refreshToken = ""

    @Column(defaultValue = "")
    var expiresSecond: Int? = 0

    @Column(defaultValue = "")
    var needWifiType = ""

    var userInfoJson = ""

}
