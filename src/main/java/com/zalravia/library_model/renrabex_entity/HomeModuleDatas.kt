package com.zalravia.library_model.renrabex_entity

/**
 * 首页楼层列表Datas
 */
class HomeModuleDatas {
    //是否还有下一页
    var endFlag         : Int?                          = 0
    //楼层数据
    var homeModuleList  : MutableList<HomeModuleBean>   = arrayListOf()
}
