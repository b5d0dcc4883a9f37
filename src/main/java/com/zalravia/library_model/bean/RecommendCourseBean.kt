/*
 * Open, mutable holder for one recommended course; every field is nullable, and routeUrl and
 * coverUrl start empty.
 */
package com.zalravia.library_model.bean

open class RecommendCourseBean {
    var title: String? = null
    var unitTitle: String? = null
    var routeUrl: String? = ""
    var priceAfter: String? = null
    var priceBefore: String? = null
    var priceCoupon: String? = null
    var unitNo: String? = null
    var detail: String? = null
    var hasRecommend: Boolean? = false

    var coverUrl: String? = ""  //图标URL地址
}
