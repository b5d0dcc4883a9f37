/*
 * Extends CommonResponse with an access token and a SysTrainCampListDatas payload.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class SysTrainCampListResponse(
    var accessToken: String? = "",

    var datas: SysTrainCampListDatas? = SysTrainCampListDatas()
) : CommonResponse()
