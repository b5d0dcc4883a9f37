package com.zalravia.library_model.bean

/**
 * Every field has a default, so QuestionBarInfo() gives an empty bar.
 */
class QuestionBarInfo(
    var unitNo: String? = "",
    var unitTitle: String? = "",
    var courseType: Int? = 0,
    var unitStatus: Int? = 0//班级课程状态 2-异常 1-在班 0-历史班
)
