/*
 * Extends CommonResponse with a nullable UnitListDatas payload that defaults to an empty instance.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class UnitListResponse(
        var datas: UnitListDatas? = UnitListDatas(),
) : CommonResponse()
