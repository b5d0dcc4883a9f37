/*
 * Serializable oral evaluation result with overall pronunciation scores, session id, audio URL and
 * per-word TAIOralEvalutionWord entries.
 */
package com.zalravia.universal.others.flipped.bean

import java.io.Serializable

class TAIOralEvalutionResponse : Serializable {
    var pronAccuracy: Double? = null
    var pronFluency: Double? = null
    var pronCompletion: Double? = null
    var sessionId: String? = null
    var audioUrl: String? = ""
    var words: List<TAIOralEvalutionWord>? = null
}
