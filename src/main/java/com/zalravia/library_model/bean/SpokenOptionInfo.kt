package com.zalravia.library_model.bean

/**
 * Data record of option text, correctness, selection index and selection flag, none with defaults.
 */
data class SpokenOptionInfo(
    var content:String,
    var isRight: Boolean,
    var selectPosition: Int,
    var isSelect: Boolean
)
