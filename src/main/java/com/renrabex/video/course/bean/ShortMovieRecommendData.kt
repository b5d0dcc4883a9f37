/*
 * Wraps recommendation entries with a background string and easy and category string lists, all
 * nullable.
 */
package com.renrabex.video.course.bean

data class ShortMovieRecommendData(var background: String?,
     var list: List<ShortMovieRecommend>?,
     var easy: List<String>?,
     var category: List<String>?)
