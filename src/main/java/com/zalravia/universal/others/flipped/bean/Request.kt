/*
 * Carries a flat set of request parameters as mutable, nullable properties, with no behaviour of
 * its own.
 */
package com.zalravia.universal.others.flipped.bean

/**
 * Defaults of 0 or an empty string allow a no-argument constructor.
 */
data class Request(
    var agegroup: Int? = 0,
    var attachAudioUrl: Int? = 0,
    var coreType: String? = "",
    var dict_dialect: String? = "",
    var dict_type: String? = "",
    var getParam: Int? = 0,
    var output_rawtext: Int? = 0,
    var paragraph_need_word_score: Int? = 0,
    var phoneme_output: Int? = 0,
    var precision: Int? = 0,
    var realtime_feedback: Int? = 0,
    var refText: String? = "",
    var scale: Int? = 0,
    var slack: Int? = 0,
    var tokenId: String? = ""
)
