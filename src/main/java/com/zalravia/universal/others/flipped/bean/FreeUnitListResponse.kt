/*
 * Response whose datas holds a list of units, empty by default.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class FreeUnitListResponse (
    var datas: List<UnitListBean>? = emptyList(),
):CommonResponse()
