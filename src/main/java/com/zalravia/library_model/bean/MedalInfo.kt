/*
 * Mutable data class describing one medal; all seven fields are required and non-null.
 */
package com.zalravia.library_model.bean

data class MedalInfo(
    var medalName: String,
    var order_by: Int,
    var medalId: Int,
    var gets: Int,
    var medalImgBlack: String,
    var medalImg: String,
    var medalIntro: String
)
