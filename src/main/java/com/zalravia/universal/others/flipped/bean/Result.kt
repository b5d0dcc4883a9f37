/*
 * Holds result values as mutable, nullable properties; both lists default to empty rather than
 * null, though null can still be assigned.
 */
package com.zalravia.universal.others.flipped.bean

data class Result(
    var duration: String? = "",
    var kernel_version: String? = "",
    var overall: Int? = 0,
    var pronunciation: Int? = 0,
    var resource_version: String? = "",
    var stress: Int? = 0,
    var warning: List<Warning>? = emptyList(),
    var words: List<Word>? = emptyList()
)
