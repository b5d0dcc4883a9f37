/*
 * Models one comment row for a sectioned list adapter, built either as a header row with a title
 * string or as a row wrapping another SysQuestionListBean; each comment can carry nested replies
 * and like records.
 */
package com.zalravia.universal.others.flipped.bean

import com.chad.library.adapter.base.entity.SectionMultiEntity

class SysQuestionListBean : SectionMultiEntity<SysQuestionListBean?> {
    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)
    /**
     * Wraps an existing bean as a non-header content row.
     */
    constructor(value: SysQuestionListBean) : super(value)
    /**
     * Every row reports item type 0, so all rows share one layout type, while SysQuestionListReply
     * reports 1.
     */
    override fun getItemType(): Int {
        return 0
    }

    var level: Int? = 0             // 层级

    var termId: String? = ""        // termId
    var userId: String? = ""        // 用户id
    var nickname: String? = ""      // 用户昵称
    /**
     * The getter turns a null or empty value into the string "[]", so readers never see null or
     * empty here; audios behaves the same way.
     */
    var images: String? = ""         // 图片
        get() = if (field.isNullOrEmpty()) "[]" else field // 为空时返回默认值
    var audios: String? = ""         // 语音
        get() = if (field.isNullOrEmpty()) "[]" else field // 为空时返回默认值

    var id: String? = ""             // 评论ID
    var text: String? = ""

    var parentCommentId: String? = ""
    var parentcreateTime: String? = ""

    var day: Int? = 0
    /**
     * Reads as "0" when null or empty, so this getter never returns null or an empty string.
     */
    var createTime: String? = ""     // 评论时间
    get() = if (field.isNullOrEmpty()) "0" else field // 为空时返回默认值
    var updateTime: String? = ""     // 更新时间

    var headPort: String? = ""
    var headport: String? = ""       // 用户头像

    var taskId: String? = ""          // 任务id

    var prefix: String? = ""         // 前缀
    var replySize: Int? = 0         // 回复数量
    var isSelfLike: Int? = 0        // 是否给过赞

    /**
     * The getter maps a stored null to 0, so likeSize reads as non-null even after null is
     * assigned.
     */
    var likeSize: Int? = 0         // 点赞数量
        get() {
            return field ?: 0
        }

    var isCanLike: Int? = 0
    var isCanReply: Int? = 0        // 是否可回复
    var isCanReset: Int? = 0
    var isCanDelete: Int? = 0      // 是否可删除

    var isProcessed: Int? = 0
    var replyUserId: String?= ""
    var replyNickname: String?= ""
    var isTeacher: Int?= 0
    var type: Int?= 0
    var item_bg_type : Int?= 0

    var replys : ArrayList<SysQuestionListBean>? = ArrayList() // 子评论集合
    var recordLikeList : ArrayList<SysQuestionListRecordLike>? = ArrayList()
}
