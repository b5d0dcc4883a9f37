/*
 * Extends CommonResponse with a nullable UnitVoiceBean payload that defaults to an empty bean.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class UnitVoiceResponse(
        var datas: UnitVoiceBean? = UnitVoiceBean()
) : CommonResponse()
