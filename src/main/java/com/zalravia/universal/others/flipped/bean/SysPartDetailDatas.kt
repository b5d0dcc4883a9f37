/*
 * Holds one task's detail fields; all properties have defaults, so it can be built without
 * arguments.
 */
package com.zalravia.universal.others.flipped.bean

class SysPartDetailDatas(
    var dayNum: String = "",
    var iconUrl: String = "",
    var taskId: String = "",
    var termId: String = "",
    var taskScore: Int? = 0,
    var taskTitle: String = "",
    var needRecord: String = "",
    var unitResourceVersion: Int? = 0
)
