/*
 * Plain holder; todayCount, hasAnalysis and duration are Ints starting at 0, and videoUrl is the
 * only nullable field.
 */
package com.zalravia.library_model.bean

/**
 * 一条视频学习题：视频、字幕、正确答案与干扰答案，以及今日次数和答题时长
 */
class VideoStudyModel {
    var vid: String = ""
    var cover: String = ""
    var videoUrl: String? = ""
    var todayCount: Int = 0
    var hasAnalysis: Int = 0
    var duration: Int = 0
    var cntext: String = ""
    var entext: String = ""
    var cnanswer: String = ""
    var enanswer: String = ""
    var cnanswerBlur: String = ""
    var enanswerBlur: String = ""
}
