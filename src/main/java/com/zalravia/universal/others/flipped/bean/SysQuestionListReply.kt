/*
 * A reply entry for a multi-type list adapter, reporting item type 1 where SysQuestionListBean
 * reports 0. Its fields mirror that bean under snake_case names.
 */
package com.zalravia.universal.others.flipped.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class SysQuestionListReply: MultiItemEntity {
    override fun getItemType(): Int {
        return 1
    }
    var level: Int? = 0             // 层级

    var term_id: String? = ""        // term_id
    var user_id: String? = ""        // 用户id
    var nickname: String? = ""      // 用户昵称
    var images: String? = ""         // 图片
    var audios: String? = ""         // 语音
    var id: String? = ""           // 评论ID
    var text: String? = ""

    var parent_comment_id: String? = ""

    var day: Int? = 0
    /**
     * Times are Long here, while SysQuestionListBean holds createTime and updateTime as strings.
     */
    var create_time: Long? = 0L     // 评论时间
    var update_time: Long? = 0L     // 更新时间

    var headport: String? = ""       // 用户头像

    var task_id: String? = ""          // 任务id

    var prefix: String? = ""         // 前缀
    var is_self_like: Int? = 0        // 是否给过赞

    var is_can_like: Int? = 0
    var is_can_reply: Int? = 0        // 是否可回复
    var is_can_reset: Int? = 0
    var is_can_delete: Int? = 0      // 是否可删除

    var is_processed: Int? = 0
    var reply_userid: String?= ""
    var reply_nickname: String?= ""
    var is_teacher: Int?= 0
    var type: Int?= 0


    /**
     * replys and recordLikeList are untyped, and each defaults to a fresh Any instance rather than
     * a list.
     */
    var replys: Any? = Any()
    var recordLikeList : Any? = Any()
}
