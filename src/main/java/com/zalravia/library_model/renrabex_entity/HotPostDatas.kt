/*
 * Pairs a title with a list of posts; neither field may be null.
 */
package com.zalravia.library_model.renrabex_entity

import com.zalravia.library_model.bean.CommunityPostBean

data class HotPostDatas(
    var list: List<CommunityPostBean>,
    var title: String
)
