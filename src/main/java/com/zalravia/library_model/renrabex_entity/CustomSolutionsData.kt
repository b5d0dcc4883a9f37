package com.zalravia.library_model.renrabex_entity

/**
 * 首页量身定制data
 */

class CustomSolutionsData(
    var customLevelRange           : String? = "",
    var customResultImgUrl         : String? = "",
    var dataPageUrl                : String? = "",
    var dataText                   : String? = "",
    var hasCustomSolutions         : Int?    = 0
)
