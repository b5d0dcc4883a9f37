package com.zalravia.library_model.bean

/**
口语道具
 */
data class SpokenSentenceInfo(
    var en: String,
    var cn: String
)
