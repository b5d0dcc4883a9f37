/*
 * Pairs the CommonResponse envelope with a PayData payload that is non-null by default.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class PayResponse(
    var datas: PayData? = PayData()
) : CommonResponse()
