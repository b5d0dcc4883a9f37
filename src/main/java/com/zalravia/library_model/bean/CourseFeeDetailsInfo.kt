package com.zalravia.library_model.bean

import java.util.ArrayList

/**
 * 优惠卡的明细数据
 */

public data class CourseFeeDetailsInfo (
    var list: ArrayList<CourseFeeDetailsCouponInfo>,
    var pageNum: Int,
    var pages: Int,
    var total: Int,
    var usableFee: Int,
    var usedFee: Int
)
