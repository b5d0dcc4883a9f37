/*
 * Describes one morning program entry; every field is non-null and required at construction,
 * covering display text, audio, lyrics and content type.
 */
package com.zalravia.library_model.bean

data class TodayMorningProgramItemModel(
    var icon_url: String,
    var jingting_enable: Int,
    var description: String,
    var title: String,
    var duration: Int,
    var program_type: Int,
    var mp3: String,
    var update_time: String,
    var lrcType: Int,
    var filename: String,
    var explainAli: String,
    var id: String,
    var lrc: String,

    var contentType: String
)
