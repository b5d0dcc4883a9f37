/*
 * Mutable data class for one comment; all seven fields are non-null, and createTime is a Long.
 */
package com.zalravia.library_model.bean

data class PostCommentBean(
    var commentId: String,
    var createTime: Long,
    var topicTimeStr: String,
    var headPortrait: String,
    var nickname: String,
    var text: String,
    var userNo: String

)
