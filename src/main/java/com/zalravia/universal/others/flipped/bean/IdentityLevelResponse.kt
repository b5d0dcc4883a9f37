/*
 * Extends CommonResponse with a datas list of IdentityLevelBean that defaults to empty rather than
 * null.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse
import unnamed.IdentityLevelBean

class IdentityLevelResponse(var datas: List<IdentityLevelBean>? = emptyList()) : CommonResponse() {
}
