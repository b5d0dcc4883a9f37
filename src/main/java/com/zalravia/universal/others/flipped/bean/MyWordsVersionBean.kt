/*
 * Holds a word count and a newest-word timestamp, both nullable and defaulting to zero.
 */
package com.zalravia.universal.others.flipped.bean

class MyWordsVersionBean(
    var newestWordTime: Long? = 0,
    var wordNum: Int? = 0
)
