/*
 * Holds one course's fields as a mutable data class, with equality, hashCode, copy and toString
 * built from all twenty constructor properties.
 */
package com.zalravia.library_model.bean

/**
 * Only classTeacherHead, classTeacherName, createTime, updateTime and classEndTime accept null;
 * every other property has no default and must be given a non-null value.
 */
data class CourseData(
    var classTeacherFlag:Int ,
    var classTeacherHead:String ?,
    var classTeacherName:String ?,
    var classTeacherQrcode:String ,
    var classType:String ,
    var courseCount:Int ,
    var courseDesc:String ,
    var courseName:String ,
    var courseType:String ,
    var courseTypeLabel:String ,
    var createTime: String ? ,
    var creater:String ,
    var flag:Boolean ,
    var kidsCourseId:Int ,
    var prefix:String ,
    var routeUrl:String ,
    var speakerTeacherHead:String ,
    var speakerTeacherName:String ,
    var updateTime: String ? ,
    var classEndTime: Long?
)
