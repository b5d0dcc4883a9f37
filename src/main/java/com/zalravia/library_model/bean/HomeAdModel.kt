/*
 * Adds four ad fields to RecommendCourseBean; only adRedirectUrl is non-null.
 */
package com.zalravia.library_model.bean

/**
 * 首页弹窗数据：推荐课程的字段，外加广告的 id、图片、跳转地址和标题
 */
open class HomeAdModel : RecommendCourseBean() {
    var id: String? = "" //广告 id
    var adImgUrl: String? = ""
    var adRedirectUrl: String = ""
    var adTitle: String? = ""
}
