/*
 * Adds to CommonResponse a datas list of PartListData entries that defaults to an empty list.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class PartListResponse(
    var datas: List<PartListData>? = emptyList()
) : CommonResponse()
