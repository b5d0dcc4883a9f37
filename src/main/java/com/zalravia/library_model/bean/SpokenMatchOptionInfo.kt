/*
 * Data record of two required strings plus an integer state starting at zero.
 */
package com.zalravia.library_model.bean

data class SpokenMatchOptionInfo(
    var content:String,
    var related:String,
    var state:Int = 0
)
