/*
 * Mutable data class holding a nullable status and work number, defaulting to 0 and empty.
 */
package com.zalravia.library_model.bean

data class DubPublishData(
    var status: Int? = 0,
    var workNo: String? = ""
)
