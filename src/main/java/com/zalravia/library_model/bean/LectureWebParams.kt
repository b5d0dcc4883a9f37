/*
 * Wraps a nullable word list that defaults to an empty list.
 */
package com.zalravia.library_model.bean

data class LectureWebParams(
    var words: List<String>? = listOf()
)
