/*
 * Extends CommonResponse with a nullable access token and a CustomMadeDatas payload that is
 * non-null, has no default and must always be passed in.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse
import com.zalravia.library_model.bean.CustomMadeDatas

class UserLevelResponse(
    var accessToken: String? = "",
    var datas: CustomMadeDatas
) : CommonResponse()
