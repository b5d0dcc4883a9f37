/*
 * Holds a teacher's name, title, number and four image values, all as nullable strings.
 */
package com.renrabex.video.course.bean

data class TeacherInfo(
    var backgroundImage: String?,
    var image: String?,
    var teacherNo: String?,
    var indexImage: String?,
    var name: String?,
    var reportImage: String?,
    var title: String?
)
