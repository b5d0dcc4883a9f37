/*
 * Holds overall and pronunciation scores plus Stres entries, defaulting to zero and an empty list.
 */
package com.zalravia.universal.others.flipped.bean

data class Scores(
    var overall: Int? = 0,
    var pronunciation: Int? = 0,
    var stress: List<Stres> = emptyList()
)
