/*
 * Pairs a nullable mutable list of ShortMovieRecommend entries with nullable TeacherInfo.
 */
package com.renrabex.video.course.bean

data class Teacher(
    var list: MutableList<ShortMovieRecommend>?,
    var teacher: TeacherInfo?
)
