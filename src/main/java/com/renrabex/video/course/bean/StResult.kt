/*
 * Holds one scored speech evaluation as Gson reads it, with per-word details in words.
 */
package com.renrabex.video.course.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a missing JSON key keeps it; annotated properties read
 * fluency, integrity, overall and pronunciation.
 */
data class StResult(

		var duration: String?= "",
		@SerializedName("fluency")
		var pronFluency: Int?= 0,//流利度
    @SerializedName("integrity") var pronCompletion: Int?= 0,//完整度
    var kernel_version: String?= "",
    @SerializedName("overall") var suggestedScore: Int?= 0,
    @SerializedName("pronunciation") var pronAccuracy: Int?= 0,
    var rear_tone: String?= "",
    var resource_version: String?= "",
    var rhythm: Int?= 0,
    var speed: Int?= 0,
    var words: List<StWord>?= emptyList()


)
