/*
 * Carries one dialogue entry as a Java-serializable data class whose fields are all nullable.
 */
package com.renrabex.video.course.bean

import java.io.Serializable

/**
 * Only isNeedShowRecord has a default, false.
 */
data class Chat(
    var audioUrl : String?,
    var cnContent :String?,
    var enContent : String?,
    var hide : String?,
    var role : String?,
    var startTimeA : String?,
    var startTimeB : String?,
    var uploadPath : String?,
    var isNeedShowRecord:Boolean ?= false
):Serializable
