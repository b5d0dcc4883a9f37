package com.zalravia.library_model.bean

import java.util.ArrayList

/**
 * 壳集合素材列表
 */
data class DubCollectionMaterialListData(
    var total: Int,
    var pages: Int,
    var groupInfo: DubGroupData,
    var list: ArrayList<DubMaterialData>,
    var pageNum: Int
)
