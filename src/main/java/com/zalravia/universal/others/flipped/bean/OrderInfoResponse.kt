/*
 * Adds a datas payload of OrderInfoData to CommonResponse, defaulting to an instance whose orderId
 * is zero.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class OrderInfoResponse(
    var datas: OrderInfoData? = OrderInfoData()
) : CommonResponse()
