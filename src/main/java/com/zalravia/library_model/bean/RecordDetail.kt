/*
 * Mutable holder for one comment or reply record: author, text, media, counts and per-item flags.
 * Every parameter is nullable and has a default, so it can be built with no arguments, as
 * RecordDetailDatas does.
 */
package com.zalravia.library_model.bean

/**
 * Media comes both as single strings (audios, images) and as lists (audioList, imagesList). The
 * flags are Int, not Boolean, and replys is List<Any?>.
 */
class RecordDetail(
    var audioList: List<String>? = emptyList(),
    var audios: String? = "",
    var createTime: String? = "",
    var day: Int? = 0,
    var headPort: String? = "",
    var headPortraitFZ: String? = "",
    var id: String? = "",
    var images: String? = "",
    var imagesList: List<String>? = emptyList(),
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
    var nicknameFZ: String? = "",
    var parentCommentId: String? = "",
    var prefix: String? = "",
    var replyNickname: String? = "",
    var replySize: Int? = 0,
    var replyUserId: String? = "",
    var replys: List<Any?>? = emptyList(),
    var taskId: String? = "",
    var termId: String? = "",
    var text: String? = "",
    var type: Int? = 0,
    var updateTime: String? = "",
    var userHeadPortrait: String? = "",
    var userId: String? = "",
    var userWeixinName: String? = ""
)
