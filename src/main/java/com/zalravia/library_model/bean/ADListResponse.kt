/*
 * Mirrors the response envelope for an ad list, but holds status as an Int rather than the String
 * that CommonResponse uses.
 */
package com.zalravia.library_model.bean

class ADListResponse(
    var accessToken:String? = "",
    var datas:List<ADBean>? = emptyList(),
    var message:String? = "",
    var sign:String? = "",
    var status:Int? = 0,
    var timestamp:Long? = 0L,
) {

}
