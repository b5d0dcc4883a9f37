/*
 * Extends CommonResponse with datas, a UnitListBean constructed by default.
 */
package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

class CourseLastStudyResponse(
    var datas: UnitListBean? = UnitListBean()
) : CommonResponse()
