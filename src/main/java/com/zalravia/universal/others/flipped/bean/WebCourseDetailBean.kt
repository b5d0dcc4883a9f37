/*
 * Holds a single nullable course number string, which defaults to empty.
 */
package com.zalravia.universal.others.flipped.bean

class WebCourseDetailBean(
        var courseNo: String? = ""
)
