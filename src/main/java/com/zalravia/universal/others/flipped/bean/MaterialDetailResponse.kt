/*
 * Extends CommonResponse with one MaterialDetailBean payload, defaulting to a new bean whose
 * getItemType returns 1.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class MaterialDetailResponse(
        var datas: MaterialDetailBean? = MaterialDetailBean()) : CommonResponse()
