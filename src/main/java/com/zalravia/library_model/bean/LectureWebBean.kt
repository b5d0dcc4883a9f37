/*
 * Pairs a function name with parameters; defaults give an empty name and params.
 */
package com.zalravia.library_model.bean

data class LectureWebBean(
    var func: String? = "",
    var params: LectureWebParams? = LectureWebParams()
)
