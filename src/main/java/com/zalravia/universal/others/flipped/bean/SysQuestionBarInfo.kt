/*
 * Holds task, term, title and course-number identifiers for a question.
 */
package com.zalravia.universal.others.flipped.bean

class SysQuestionBarInfo(
    var taskId: String = "",
    var termId: String = "",
    var title: String = "",
    var relaxedCoursesNo: String = ""
)
