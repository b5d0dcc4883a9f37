/*
 * Extends CommonResponse with a nullable UploadFileBean payload that defaults to an empty bean.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class UploadFileResponse(
        var datas: UploadFileBean? = UploadFileBean()
) : CommonResponse()
