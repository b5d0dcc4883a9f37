/*
 * Extends CommonResponse with an access token and a SysTrainCampPageData payload.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class SysTrainCampPageResponse(
    var accessToken: String? = "",

    var datas: SysTrainCampPageData? = SysTrainCampPageData()
) : CommonResponse()
