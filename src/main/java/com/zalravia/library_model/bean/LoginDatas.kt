/*
 * Serializable login payload whose nullable fields start as empty objects and string.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class LoginDatas (
    var subverterVo: UserInfoData? = UserInfoData(),
    var userId: String? = "",
    var tokenVo: TokenBean? = TokenBean()
) : Serializable
