/*
 * Data holder for one dub collection; all eleven fields are required constructor parameters
 * without defaults.
 */
package com.zalravia.library_model.bean

data class DubCollectionData(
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
