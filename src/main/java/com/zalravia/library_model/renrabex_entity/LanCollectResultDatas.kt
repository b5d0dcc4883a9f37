/*
 * Holds collect and success flags plus an id, defaulting to false, false and empty.
 */
package com.zalravia.library_model.renrabex_entity

class LanCollectResultDatas (
    var isCollect :Boolean? = false,
    var isSuccess: Boolean? = false,
    var id: String? = ""
)
