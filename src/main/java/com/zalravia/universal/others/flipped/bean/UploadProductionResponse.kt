/*
 * Extends CommonResponse with a nullable UploadProductionDatas payload that defaults to an empty
 * instance.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class UploadProductionResponse(
        var datas: UploadProductionDatas? = UploadProductionDatas(),
) : CommonResponse()
