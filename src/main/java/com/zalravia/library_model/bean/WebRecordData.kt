/*
 * Holds one recording session's audio path, pronunciation scores and per-word results.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

class WebRecordData {
    var sessionId = ""
    var audioPath = ""
    /**
     * Scores are nullable yet start at zero.
     */
    var suggestedScore: Int? = 0
    var pronAccuracy: Int? = 0
    var pronCompletion: Double? = 0.0
    var pronFluency: Double? = 0.0
    var words: ArrayList<WebRecordWordData> = ArrayList()
}
