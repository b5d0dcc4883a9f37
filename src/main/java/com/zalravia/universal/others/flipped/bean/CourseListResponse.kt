package com.zalravia.universal.others.flipped.bean

import com.zalravia.common.bean.CommonResponse

/**
 * 课程列表
 */
class CourseListResponse(
    var datas: List<CourseInfoBean>? = emptyList()
) : CommonResponse()
