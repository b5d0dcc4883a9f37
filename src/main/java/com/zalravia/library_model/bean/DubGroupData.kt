/*
 * Holds one dub group's counts, cover, description, creation time, sort position, title and route
 * URL as a Kotlin data class with mutable fields.
 */
package com.zalravia.library_model.bean

import unnamed.DataBean

@DataBean
data class DubGroupData(
    var available: Int,
    var collected: Int,
    var cover: String,
    var createTime: Long,
    var description: String,
    var dubCount: Int,
    var gid: Int,
    var materialCount: Int,
    var routeUrl: String,
    var sort: Int,
    var title: String
)
