/*
 * Carries one page of question-list items with the total count, page number, page count and data
 * and completion flags, and is Serializable.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class SysQuestionListDatas(
    var total: Int? = 0,//总数
    var hasData: Int? = 0,//是否有数据
    var hasComplete: Int? = 0,//是否完成
    var list: ArrayList<SysQuestionListBean>? = ArrayList(),//数据列表
    var pageNum: Int? = 0,
    var pages: Int?= 0)
    : Serializable
