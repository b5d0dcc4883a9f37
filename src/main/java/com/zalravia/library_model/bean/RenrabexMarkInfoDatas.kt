/*
 * Collects serializable per-user counters and flags, all nullable, defaulting to zero, false or
 * empty.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

/**
 * Every property has a default, so the no-argument constructor gives a ready instance.
 */
class RenrabexMarkInfoDatas :Serializable{
    var systemCourseCount:Int? = 0
    var systemFlag:Int? = 0
    var kidCourseFlag:Int? =0
    var userNo:String? = ""
    var jump1:Int? = 0
    var jump2:Int? = 0
    var jump3:Int? = 0
    var jumpAll:Int? = 0
    var isNewUser:Boolean? = false
    var guideType:Int? = 0
    var video1:Int? = 0
    var video2:Int? = 0
    var video3:Int? = 0
    var video4:Int? = 0
}
