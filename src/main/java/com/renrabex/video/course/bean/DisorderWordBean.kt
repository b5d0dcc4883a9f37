/*
 * Pairs a word with a nullable isSelected flag; neither has a default.
 */
package com.renrabex.video.course.bean

data class DisorderWordBean(
    var word: String?,
    var isSelected: Boolean?
)
