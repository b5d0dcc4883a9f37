/*
 * Holds a start and end position, both nullable and defaulting to zero.
 */
package com.zalravia.universal.others.flipped.bean

data class Span(
    var end: Int? = 0,
    var start: Int? = 0
)
