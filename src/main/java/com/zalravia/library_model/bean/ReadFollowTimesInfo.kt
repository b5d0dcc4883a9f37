/*
 * Holds two required integers, count and remaining, with data-class equality and copy.
 */
package com.zalravia.library_model.bean

data class ReadFollowTimesInfo(
    var count : Int,
    var remaining : Int,
)
