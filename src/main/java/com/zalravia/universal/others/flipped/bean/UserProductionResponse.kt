/*
 * Extends CommonResponse with a nullable UserProductionData payload that defaults to an empty
 * instance.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class UserProductionResponse(
        var datas: UserProductionData? = UserProductionData(),
) : CommonResponse()
