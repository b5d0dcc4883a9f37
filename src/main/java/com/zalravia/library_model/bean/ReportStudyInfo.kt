/*
 * Data class of required study fields: user number, studyDate as a Long, duration and dakaFlag.
 */
package com.zalravia.library_model.bean

data class ReportStudyInfo (
    var userNo: String,
    var studyDate: Long,
    var studyDuration: Int,
    var dakaFlag: Int
)
