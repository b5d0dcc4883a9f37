/*
 * Serializable holder pairing a section name with its SectionValue entries, both defaulting to
 * empty.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class CustomMadeForTestBean: Serializable {
    var sectionName: String = ""
    var sectionValue: List<SectionValue> = emptyList()

}
