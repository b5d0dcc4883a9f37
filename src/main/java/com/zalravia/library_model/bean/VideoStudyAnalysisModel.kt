/*
 * Plain holder of seven non-null strings, each starting empty, with no behaviour of its own.
 */
package com.zalravia.library_model.bean

/**
 * 视频学习题的解析，每项为一段 HTML
 */
class VideoStudyAnalysisModel {
    var subtitle: String = ""
    var rightOption: String = ""
    var wrongOption: String = ""
    var level: String = ""
    var trans: String = ""
    var phrase: String = ""
    var extra: String = ""
}
