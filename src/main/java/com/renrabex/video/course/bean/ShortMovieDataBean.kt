/*
 * Groups a background image, flag, ShortMovieRandom, and recommendation and teacher lists, all
 * nullable without defaults.
 */
package com.renrabex.video.course.bean

data class ShortMovieDataBean(
    var backgroudImage: String?,
    var flag: String?,
    var random: ShortMovieRandom?,
    var recommendList: List<ShortMovieRecommend>?,
    var teacherList: List<Teacher>?,
)
