/*
 * Pairs the CommonResponse envelope with ProductionDetailDatas that is non-null by default.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class ProductionDetailResponse(
    var datas: ProductionDetailDatas? = ProductionDetailDatas()
) : CommonResponse()
