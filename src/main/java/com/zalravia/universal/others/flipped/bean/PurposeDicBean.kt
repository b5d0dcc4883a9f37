/*
 * A purpose title with a checked flag that is false by default.
 */
package com.zalravia.universal.others.flipped.bean

class PurposeDicBean(
    var checked: Boolean? = false,
    var purposeTitle: String? = ""
)
