/*
 * Holds a nullable term id, prefix and combo flag as strings, each of which defaults to empty.
 */
package com.zalravia.universal.others.flipped.bean

class WebLessonBean(
        var termId: String? = "",
        var prefix: String? = "",
        var comboFlag: String? = ""
)
