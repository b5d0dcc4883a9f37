/*
 * Carries one ad's media URLs, title, redirect data and id, with every field nullable and empty by
 * default.
 */
package com.zalravia.library_model.bean

class ADBean(
    var adAudioUrl:String? = "",
    var adImgUrl:String? = "",
    var adRedirectType:String? = "",//广告跳转类型
    var adRedirectUrl:String? = "",
    var adTitle:String? = "",
    var adVideoUrl:String? = "",
    var id:String? = "",//广告 id
) {

}
