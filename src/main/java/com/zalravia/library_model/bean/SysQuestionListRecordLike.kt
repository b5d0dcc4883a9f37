/*
 * Records one like on a question entry as the liker's nickname and user id.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class SysQuestionListRecordLike(
    var nickname: String? = "",//昵称
    var user_id: String? = ""//用户id
)
    : Serializable
