package com.zalravia.library_model.bean

import java.util.ArrayList

/**
 * 优惠卡相关数据
 */
public data class CourseFeeInfo (
    var list: ArrayList<CourseFeeCouponInfo>,
    var pageNum: Int,
    var pages: Int,
    var total: Int,
    var usableFee: Int,
    var usedFee: Int
)
