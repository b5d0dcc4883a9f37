/*
 * Extends CommonResponse with datas, a CollectWordBean created by default instead of null.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class CollectWordResponse(
    var datas: CollectWordBean? = CollectWordBean()
) : CommonResponse()
