/*
 * Holds one reply in a question comment thread as nullable mutable fields, each defaulting to an
 * empty or zero value rather than null.
 */
package com.zalravia.library_model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class SysQuestionListReply : MultiItemEntity{

    var audioList: List<String>? = listOf()
    var create_time: Long? = 0
    var id: String? = ""
    var type: Int? = 0
    var day: Int? = 0
    var imagesList: List<String>? = listOf()
    var is_can_reply: Int? = 0
    var level: Int? = 0
    var nickname: String? = ""
    var parent_comment_id: String? = ""
    var task_id: String? = ""
    var text: String? = ""
    var term_id: String? = ""
    var update_time: Long? = 0
    var user_id: String? = ""
    var reply_userid: String? = ""
    var reply_nickname: String? = ""
    /**
     * Typed Any, so readers must cast before using any nested content.
     */
    var replys: Any? = Any()
    var headport: String? = ""
    var prefix: String? = ""
    var is_can_like: Int? = 0
    var is_can_delete: Int? = 0
    var is_can_reset: Int? = 0
    var is_self_like: Int? = 0
    var is_processed: Int? = 0
    var is_teacher: Int? = 0
    var recordLikeList : Any? = Any()// 点赞列表


    /**
     * Constant 1 for every instance, so a multi-item adapter gives all replies one view type.
     */
    override fun getItemType(): Int {
        return 1;
    }
}
