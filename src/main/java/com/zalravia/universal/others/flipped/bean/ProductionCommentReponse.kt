/*
 * Pairs the CommonResponse envelope with a ProductionCommentDatas page that is non-null by
 * default.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class ProductionCommentReponse(
    var datas: ProductionCommentDatas? = ProductionCommentDatas()
) : CommonResponse()
