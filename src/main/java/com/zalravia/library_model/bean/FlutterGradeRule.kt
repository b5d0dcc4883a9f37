/*
 * Grading rule text with two nullable score thresholds, defaulting to 80 and 90.
 */
package com.zalravia.library_model.bean

class FlutterGradeRule {
    var ruleDesc: String? = ""
    var greatScore: Int? = 80 //优秀
    var perfectScore: Int? = 90 //完美
}
