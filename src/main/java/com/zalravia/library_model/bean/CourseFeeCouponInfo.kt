/*
 * Holds one coupon card record; CourseFeeInfo keeps pages of these in its list.
 */
package com.zalravia.library_model.bean

/**
 * Every field is non-null and mutable, and data class equality compares all of them.
 */
public data class CourseFeeCouponInfo (
    var appId: String,
    var couponCardDesc: String,
    var couponCardFee: Int,
    var couponCardNo: String,
    var couponCardTitle:String,
    var createTime: Long,
    var creater: String,
    var cuNo: String,
    var isPutaway: Int,
    var updater: String,
    var userNo: String,
    var routeUrl: String,
    var vipCardDisplayLable: String
)
