/*
 * Serializable holder of mode, question and sentence strings plus a nullable option list, all
 * defaulting to empty.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class SelectWithCharacter : Serializable  {
      var mode: String? =""
      var question: String? =""
      var sentence: String? =""
      var options: List<OptionBean?>? = emptyList()
}
