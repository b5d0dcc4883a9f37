/*
 * Holds one hot post's comment fields, all non-null and required.
 */
package com.zalravia.library_model.bean

data class HotPostBean(

    var commentId: String,
    var createTime: Long,
    var topicTimeStr: String,
    var headPortrait:String,
    var nickname:String,
    var text: String,
    var userNo: String
)
