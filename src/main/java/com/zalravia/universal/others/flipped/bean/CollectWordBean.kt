/*
 * Holds a single nullable Long, updateTime, which defaults to zero.
 */
package com.zalravia.universal.others.flipped.bean

class CollectWordBean(
    var updateTime: Long? = 0L
)
