/*
 * Groups a questionType string with one holder for each of four question shapes, all serializable
 * together.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class SectionValue :Serializable {

    var questionType: String? = ""
    /**
     * Every holder is built eagerly, so none is null unless a caller or deserializer sets it so.
     */
    var select_with_audio: SelectWithAudio? = SelectWithAudio()
    var select_with_character: SelectWithCharacter? = SelectWithCharacter()
    var read_blank_stem: ReadBlankStem? = ReadBlankStem()
    var retell_evaluate: RetellEvaluate? = RetellEvaluate()

}
