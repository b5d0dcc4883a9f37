/*
 * Data class pairing a required res string with a required remainTime Int.
 */
package com.zalravia.library_model.bean

data class ReportTimesInfo(
    var res: String,
    var remainTime: Int
)
