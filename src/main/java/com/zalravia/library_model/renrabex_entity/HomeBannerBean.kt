/*
 * Describes one home banner ad: its id, title, image, optional audio or video address, and
 * redirect type and target.
 */
package com.zalravia.library_model.renrabex_entity

/**
 * 首页Banner
 */
class HomeBannerBean {
    //广告id
    var id              : String? = ""
    //广告标题
    var adTitle         : String? = ""
    //广告图片
    var adImgUrl        : String? = ""
    //音频地址
    var adAudioUrl      : String? = ""
    //视频地址
    var adVideoUrl      : String? = ""
    var adRedirectType  : String? = ""
    var adRedirectUrl    : String? = ""
}
