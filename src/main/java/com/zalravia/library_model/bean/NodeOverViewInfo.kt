package com.zalravia.library_model.bean

/**
 * Holds a nullable user count, VIP flag and maximum count, all required at construction.
 */
data class NodeOverViewInfo(
    var userCount : Int?,
    var vip : Boolean?,
    var maxCount : Int?
)
