/*
 * Holds one page of community posts together with the total, pages and pageNum counts that come
 * with it.
 */
package com.zalravia.library_model.renrabex_entity

import com.zalravia.library_model.bean.CommunityPostBean

data class CommunityPostDatas(
    var list: List<CommunityPostBean>,
    var total: Int,
    var pages: Int,
    var pageNum: Int
)
