/*
 * Serializable unit study report: accuracy, fluency and integrity, learned sentence and word
 * counts as doubles, a unit score, and a non-nullable display flag defaulting to false.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class StudyReportBean(
    var accuracy: Double? = 0.0,
    var fluency: Double? = 0.0,
    var integrity: Double? = 0.0,
    var learnSentenceNum: Double? = 0.0,
    var learnWordNum: Double? = 0.0,
    var unitNo: String? = "",
    var unitTitle: String? = "",
    var desc: String? = "",
    var isShowNativeReport : Boolean = false,
    var unitScore: Double? = 0.0, // 当前模块得分
) : Serializable
