/*
 * Serializable explanation media for one unit: an H5 page, a picture and a voice clip with its
 * length and size, plus unit identifiers.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class UnitVoiceBean(
    var explainH5Url: String? = "",
    var explainPicUrl: String? = "",
    var explainVoiceLength: Int? = 0,
    var explainVoiceSize: Int? = 0,
    var explainVoiceUrl: String? = "",
    var unitNo : String? = "",
    var unitNum: Int? = 0,
    var unitTitle: String? = "",
) : Serializable
