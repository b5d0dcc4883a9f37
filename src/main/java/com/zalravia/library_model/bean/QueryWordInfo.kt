/*
 * Holds six non-null strings for one word; even collected is a String, not a Boolean.
 */
package com.zalravia.library_model.bean

data class QueryWordInfo(
    var wordAudioUrl: String,
    var wordInterpretation: String,
    var wordPhoneticSymbol: String,
    var wordNo: String,
    var word: String,
    var collected: String

)
