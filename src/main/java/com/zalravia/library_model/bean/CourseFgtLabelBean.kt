/*
 * Holds a course label's title and integer type, both settable through constructor defaults.
 */
package com.zalravia.library_model.bean

/**
 * @Description: 课程标签
 */
class CourseFgtLabelBean {
    var tpye: Int = 0
    var title: String = ""
    constructor(
        title: String = "",
        tpye: Int = 0
    ) {
        this.title = title
        this.tpye = tpye
    }
}
