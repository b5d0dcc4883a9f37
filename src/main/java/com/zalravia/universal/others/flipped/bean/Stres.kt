/*
 * Holds one stress entry: spell, phonetic, phoneme_offset, stress, ref_stress and an overall
 * score.
 */
package com.zalravia.universal.others.flipped.bean

data class Stres(
    var overall: Int? = 0,
    var phoneme_offset: Int? = 0,
    var phonetic: String? = "",
    var ref_stress: Int? = 0,
    var spell: String? = "",
    var stress: Int? = 0
)
