/*
 * One page of SysQuestionListBean items with pageNum, pages and total, defaulting to empty and
 * zero.
 */
package com.zalravia.library_model.bean

class ReplysPageInfo(var list: List<SysQuestionListBean>? = listOf(),var pageNum: Int? = 0,var pages: Int? = 0,var total: Int? = 0){

}
