/*
 * Serializable holder for a retell item's question, sentence, audio, mode and originalSentence
 * strings, each starting empty.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class RetellEvaluate :Serializable {

    var question: String? = ""
    var sentence: String? = ""
    var audio: String? = ""
    var mode: String? = ""
    var originalSentence: String? = ""
}
