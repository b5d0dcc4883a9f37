/*
 * Mutable data class for one result; all four fields are required and non-null.
 */
package com.zalravia.library_model.bean

data class LongVideoResultInfo(
    var studyTime: Int,
    var rate: String,
    var rankChange: Int,
    var headImg: String
)
