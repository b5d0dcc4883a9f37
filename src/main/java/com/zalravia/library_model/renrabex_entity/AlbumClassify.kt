/*
 * Holds one album category with its icon, route and child categories, and reports beanType, which
 * defaults to the CLASS type, as its multi-item list type.
 */
package com.zalravia.library_model.renrabex_entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 数据结构
 */
class AlbumClassify : MultiItemEntity {

    var classifyNo: String? = ""
    var classifyName: String? = ""
    var classifyIcon: String? = ""
    var classifyRouteUrl: String? = ""
    var beanType: Int = MainClassifyItemType.CLASS.type

    override fun getItemType(): Int { // 返回该 item 的类型
        return beanType
    }

    var childClassifyList: List<ChildClassify>? = emptyList()
}
