package com.renrabex.video.course.bean

import java.io.Serializable

/**
 * data
 * @property objResult MutableList<ScoreReport>?  客观题得分情况
 * @property radioResult MutableList<ScoreReport>?  发音得分情况
 * @property audioResult MutableList<ScoreReport>? 听力得分情况
 * @property knowledgeResult MutableList<ScoreReport>?  发音得分情况
 * @property objTotal String? 客观题
 * @property speakScore String? 口语
 * @property comment String? 老师评语
 * @property reportImage String? 颁奖图标
 * @property objScore String? 客观题得分
 * @property objRight String? 客观题正确率
 * @property speak MutableList<PhoneticResultReport>? 单词发音
 * @property objective MutableList<ObjectiveResultReport>? 客观题
 * @property evaluate ReportEvaluateInfo? 教师评语列表
 */
data class ShortMovieReportData(

        var objResult: MutableList<ScoreReport>?,
        var radioResult: MutableList<ScoreReport>?,
        var audioResult: MutableList<ScoreReport>?,
        var knowledgeResult: MutableList<ScoreReport>?,
        var objTotal: String?,
        var speakScore: String?,
        var comment: String?,
        var reportImage: String?,
        var objScore: String?,
        var objRight: String?,
        var speak: MutableList<PhoneticResultReport>?,
        var objective: MutableList<ObjectiveResultReport>?,
        var evaluate:ReportEvaluateInfo?


):Serializable
