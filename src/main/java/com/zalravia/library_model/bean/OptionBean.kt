/*
 * Holds one option's sentence and two nullable flags, both false by default.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class OptionBean : Serializable {
    var sentence: String? = ""
    var isRight : Boolean? = false
    var isfoot: Boolean? = false
}
