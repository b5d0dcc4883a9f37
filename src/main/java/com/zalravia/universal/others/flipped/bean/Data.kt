/*
 * Holds one comment record: its author, text, media strings, counts, reply links and permission
 * flags. The class has no behaviour, only mutable nullable properties that start as empty strings,
 * zeros or an empty list.
 */
package com.zalravia.universal.others.flipped.bean

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. The flags are
 * Int, not Boolean, and replys holds untyped elements.
 */
class Data (
    var audios: String? = "",
    var createTime: String? = "",
    var day: Int? = 0,
    var headPort: String? = "",
    var id: String? = "",
    var images: String? = "",
    var isCanDelete: Int? = 0,
    var isCanLike: Int? = 0,
    var isCanReply: Int? = 0,
    var isCanReset: Int? = 0,
    var isProcessed: Int? = 0,
    var isSelfLike: Int? = 0,
    var isTeacher: Int? = 0,
    var level: Int? = 0,
    var likeSize: Int? = 0,
    var nickname: String? = "",
    var parentCommentId: String? = "",
    var prefix: String? = "",
    var replyNickname: String? = "",
    var replySize: Int? = 0,
    var replyUserId: String? = "",
    var replys: List<Any>? = emptyList(),
    var taskId: String? = "",
    var termId: String? = "",
    var text: String? = "",
    var type: Int? = 0,
    var updateTime: String? = "",
    var userId: String? = ""
)
