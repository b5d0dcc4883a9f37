package com.zalravia.library_model.bean

/**
 * 请求课表
 */
class WebLessonBean(
    var termId: String = "",
    var prefix: String = "",
    var comboFlag: String = ""
)
