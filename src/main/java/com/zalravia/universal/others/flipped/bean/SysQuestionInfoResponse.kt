/*
 * Adds an access token and question info data to CommonResponse fields.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class SysQuestionInfoResponse(
    var accessToken: String = "",
    var datas: SysQuestionInfoDatas = SysQuestionInfoDatas()
) : CommonResponse()
