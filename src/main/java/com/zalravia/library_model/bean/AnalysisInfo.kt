/*
 * Groups nullable text fields for one analysis item; callers must null-check each.
 */
package com.zalravia.library_model.bean

data class AnalysisInfo(
    var vid: String?,
    var subtitle: String?,
    var wrongOption: String?,
    var phrase: String?,
    var level: String?,
    var rightOption: String?,
    var trans: String?,
    var extra: String?
)
