/*
 * Adds task detail data to the fields inherited from CommonResponse.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class SysPartDetailResponse (
    var datas: SysPartDetailDatas = SysPartDetailDatas()
) : CommonResponse()
