/*
 * Holds one coupon card detail entry; CourseFeeDetailsInfo keeps pages of these in its list.
 */
package com.zalravia.library_model.bean

public data class CourseFeeDetailsCouponInfo (
    var fee: Long,
    var time: Long, // 日期
    var title: String,
)
