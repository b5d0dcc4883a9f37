/*
 * Holds nullable strings, several Number scores and a SentenceResult as one mutable,
 * Java-serializable record.
 */
package com.renrabex.video.course.bean

import com.zalravia.common.bean.SentenceResult
import java.io.Serializable

/**
 * Only isShowTranslate defaults, to true; serializing needs sentenceResult to be null or
 * Serializable.
 */
data class PhoneticResultReport(
    var audioUrl:String?,
    var cnContent:String?,
    var enContent:String?,
    var fScore:Number?,
    var iScore:Number?,
    var pScore:Number?,
    var rScore:Number?,
    var stResult:String?,
    var sentenceResult: SentenceResult?,
    var userAudioUrl:String?,
    var userScore:Number?,
    var isShowTranslate:Boolean? = true

):Serializable
