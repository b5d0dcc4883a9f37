/*
 * One comment entry with its comment number, content, creation time, author fields, work number
 * and an integer isCanDelete flag.
 */
package com.zalravia.universal.others.flipped.bean

class ProductionCommentBean(
    var commentNo: String? = "",
    var content: String? = "",
    var createTime: String? = "",
    var headPort: String? = "",
    var isCanDelete: Int? = 0,
    var nickname: String? = "",
    var userNo: String? = "",
    var workNo: String? = ""
)
