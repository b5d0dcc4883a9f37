/*
 * Extends CommonResponse with a single UnitListBean payload, default-constructed when absent.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class UnitInfoResponse(
    var datas: UnitListBean? = UnitListBean()
) : CommonResponse()
