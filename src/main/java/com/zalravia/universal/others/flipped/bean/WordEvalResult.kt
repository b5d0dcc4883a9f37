/*
 * Groups identifiers, an audio URL, reference text, params and a nested result; every nullable
 * field defaults non-null.
 */
package com.zalravia.universal.others.flipped.bean

data class WordEvalResult(
    var applicationId: String? = "",
    var audioUrl: String? = "",
    var dtLastResponse: String? = "",
    var eof: Int? = 0,
    var params: Params? = Params(),
    var recordId: String? = "",
    var refText: String? = "",
    var result: Result? = Result(),
    var tokenId: String? = ""
)
