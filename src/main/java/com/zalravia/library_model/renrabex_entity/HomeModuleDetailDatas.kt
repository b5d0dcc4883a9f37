/*
 * Holds one page of floor-detail albums with the total, page count and page number.
 */
package com.zalravia.library_model.renrabex_entity

/**
 * 首页楼层详情data
 */
class HomeModuleDetailDatas {
    var list    : MutableList<ModuleAlbumBean> = arrayListOf()
    var total   : Int?     = 0
    var pages   : Int?     = 0
    var pageNum : Int?     = 0
}
