/*
 * A serializable record of one user who liked a comment, stored as a nickname and an id.
 */
package com.zalravia.universal.others.flipped.bean

import java.io.Serializable

class SysQuestionListRecordLike(
    var nickname: String? = "",
    var user_id: String? = ""
) : Serializable
