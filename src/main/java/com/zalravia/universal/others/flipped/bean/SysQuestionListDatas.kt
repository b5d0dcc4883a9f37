/*
 * A serializable page of comments, holding a total count, two flags and the comment list.
 */
package com.zalravia.universal.others.flipped.bean

import java.io.Serializable

class SysQuestionListDatas(
    var total: Int? = 0,
    var hasData: Int? = 0,
    var hasComplete: Int? = 0,
    var list: ArrayList<SysQuestionListBean>? = ArrayList()
) : Serializable
