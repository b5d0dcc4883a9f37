package com.zalravia.library_model.bean

/**
 *    desc   : 优惠券
 */
data class CourseCouponBean(
    var routeUrl: String?,
    var price: String?,
    var iconUrl: String?,
    var detail: String?
)
