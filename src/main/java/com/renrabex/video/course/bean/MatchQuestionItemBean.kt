/*
 * Holds a word with isChecked; checkedColor defaults to 0 and isValidateStatus to false.
 */
package com.renrabex.video.course.bean

data class MatchQuestionItemBean(
    var word: String?,
    var isChecked: Boolean?,
    var checkedColor: Int? = 0,
    var isValidateStatus: Boolean? = false
)
