/*
 * Pairs a text part with an integer charType; both start non-null.
 */
package com.zalravia.universal.others.flipped.bean

data class WordPart(
    var charType: Int? = 0,
    var part: String? = ""
)
