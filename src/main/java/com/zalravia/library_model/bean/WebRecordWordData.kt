/*
 * Holds one word's match tag and pronunciation scores within a recording.
 */
package com.zalravia.library_model.bean

class WebRecordWordData {
    var matchTag: Int? = 0
    var pronAccuracy: Double? = 0.0
    var pronFluency: Int? = 0
    var word = ""
}
