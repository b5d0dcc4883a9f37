/*
 * Holds one advertisement record, where every field is a nullable string that defaults to empty,
 * and it is Serializable.
 */
package com.zalravia.universal.others.flipped.bean

import java.io.Serializable

class ADVData(
    var adAudioUrl: String? = "",
    var adImgUrl: String? = "",
    var adRedirectType: String? = "",
    var adRedirectUrl: String? = "",
    var adTitle: String? = "",
    var adVideoUrl: String? = "",
    var id: String? = ""
) : Serializable
