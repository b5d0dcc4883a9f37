/*
 * Extends CommonResponse with a nullable UnitResourceBean payload that defaults to an empty bean.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class UnitResourceResponse(
        var datas: UnitResourceBean? = UnitResourceBean()
) : CommonResponse()
