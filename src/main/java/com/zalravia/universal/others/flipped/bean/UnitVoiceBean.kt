/*
 * Holds a unit's explanation H5, picture and voice URLs, its voice length and size, and its unit
 * number, count and title. Every field is nullable and defaults to empty or zero, and the class is
 * Serializable.
 */
package com.zalravia.universal.others.flipped.bean

import java.io.Serializable

class UnitVoiceBean(
        var explainH5Url: String? = "",
        var explainPicUrl: String? = "",
        var explainVoiceLength: Int? = 0,
        var explainVoiceSize: Int? = 0,
        var explainVoiceUrl: String? = "",
        var unitNo: String? = "",
        var unitNum: Int? = 0,
        var unitTitle: String? = ""
) : Serializable
