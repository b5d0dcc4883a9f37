/*
 * Data class holding one phoneme string, an integer pronunciation value and a Span.
 */
package com.zalravia.universal.others.flipped.bean

data class Phoneme(
    var phoneme: String? = "",
    var pronunciation: Int? = 0,
    var span: Span? = Span()
)
