/*
 * Holds an audio type string and three nullable Ints that default to zero.
 */
package com.zalravia.universal.others.flipped.bean

data class Audio(
    var audioType: String? = "",
    var channel: Int? = 0,
    var sampleBytes: Int? = 0,
    var sampleRate: Int? = 0
)
