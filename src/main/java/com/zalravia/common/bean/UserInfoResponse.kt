/*
 * User info response adding a default UserInfoData to the inherited common status fields.
 */
package com.zalravia.common.bean

import com.zalravia.library_model.bean.UserInfoData

class UserInfoResponse(
    var datas: UserInfoData? = UserInfoData()
) : CommonResponse()
