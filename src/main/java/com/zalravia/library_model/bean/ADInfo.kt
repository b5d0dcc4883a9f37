/*
 * Ad record whose fields are all non-null and have no defaults; as a data class it compares by
 * value.
 */
package com.zalravia.library_model.bean

data class ADInfo(
    var adAudioUrl:String,
    var adImgUrl:String,
    var adRedirectType:String,
    var adRedirectUrl:String,
    var adTitle:String,
    var adType:Int,
    var adType2:Int,
    var adVideoUrl:String,
    var id:String,
    var type:Int,
) {

}
