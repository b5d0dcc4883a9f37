/*
 * A data class pairing a nullable code with a message, so equals, hashCode and copy all cover both
 * fields.
 */
package com.zalravia.universal.others.flipped.bean

data class Warning(
        var code: Int? = 0,
        var message: String? = ""
)
