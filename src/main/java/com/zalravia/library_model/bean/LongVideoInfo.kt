/*
 * Holds one long video's fields; only cover, both times and finishCount accept null.
 */
package com.zalravia.library_model.bean

/**
 * Generated equality covers all fifteen properties, even though each one is mutable.
 */
data class LongVideoInfo(
    var cover: String?,
    var createTime: String?,
    var delflag: Int,
    var duration: Int,
    var lid: Int,
    var routeUrl: String,
    var title: String,
    var updateTime: String?,
    var vip: Int,
    var end: Int,
    var hard: Int,
    var prefix: String,
    var sort: String,
    var start: String,
    var finishCount: Int?
)
