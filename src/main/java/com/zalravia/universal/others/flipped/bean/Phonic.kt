/*
 * Data class pairing a spelling with its list of phoneme strings and an overall integer.
 */
package com.zalravia.universal.others.flipped.bean

data class Phonic(
    var overall: Int? = 0,
    var phoneme: List<String>? = emptyList(),
    var spell: String? = ""
)
