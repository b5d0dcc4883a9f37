package com.zalravia.library_model.renrabex_entity

import com.zalravia.library_model.bean.CommunityProfilePostBean

/**
 * 个人主页楼层Data
 */
data class CommunityProfilePostDatas (
    var list: List<CommunityProfilePostBean>,
    var total:Int,
    var pages:Int,
    var pageNum:Int
)
