/*
 * Holds nullable, mutable text fields and a score as one Java-serializable record.
 */
package com.renrabex.video.course.bean

import java.io.Serializable

/**
 * Only isShowDesc has a default, true; every other argument must be passed.
 */
data class ObjectiveResultReport(
    var enContent:String?,
    var cnContent:String?,
    var analysis:String?,
    var analysis2:String?,
    var answers:String?,
    var right:String?,
    var stem:String?,
    var type:String?,
    var tipTitle:String?,
    var userAnswer:String?,
    var userScore:Number?,
    var isShowDesc:Boolean? = true
):Serializable
