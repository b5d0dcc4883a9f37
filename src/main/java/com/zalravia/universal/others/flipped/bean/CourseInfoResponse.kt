/*
 * Extends CommonResponse with datas, one CourseInfoBean that is non-null by default.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class CourseInfoResponse(
    var datas: CourseInfoBean? = CourseInfoBean(),
    ) : CommonResponse()
