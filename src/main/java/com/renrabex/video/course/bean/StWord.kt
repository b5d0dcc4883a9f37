/*
 * Holds a word string, a character-type code defaulting to 0, and nullable SentenceResult scores.
 */
package com.renrabex.video.course.bean

import com.zalravia.common.bean.SentenceResult

data class StWord(
    var charType: Int? = 0,
    var scores: SentenceResult.Scores?,
    var word: String? = ""
)
