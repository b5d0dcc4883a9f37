/*
 * Adds an access token and the list of part rows to CommonResponse.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class SysPartlistResponse(
    var accessToken: String = "",
    var datas: List<SysPartlistBean> = emptyList()
) : CommonResponse()
