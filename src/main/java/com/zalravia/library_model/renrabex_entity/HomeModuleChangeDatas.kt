package com.zalravia.library_model.renrabex_entity

/**
 * 首页楼层更换Bean
 */
class HomeModuleChangeDatas {
    //是否还有下一页
    var endFlag         : Int? = 0
    //首页楼层更换数据
    var moduleAlbumList : MutableList<ModuleAlbumBean> = arrayListOf()
}
