/*
 * Serializable question with audio and mode strings and an OptionBean list that starts empty, not
 * null.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class SelectWithAudio : Serializable {

    var question: String? = ""
    var audio: String? = ""
    var mode: String? = ""
    var options: List<OptionBean>? = listOf()
}
