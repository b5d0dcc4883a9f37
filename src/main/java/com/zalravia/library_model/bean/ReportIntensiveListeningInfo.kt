/*
 * Data class wrapping a single required Int flag with no default value.
 */
package com.zalravia.library_model.bean

data class ReportIntensiveListeningInfo(
    var flag: Int
)
