/*
 * Extends CommonResponse with an accessToken string and an IdentityDatas payload, both non-null by
 * default but declared nullable.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class IdentityResponse(var accessToken: String? = "",
                       var datas: IdentityDatas? = IdentityDatas()) : CommonResponse() {
}
