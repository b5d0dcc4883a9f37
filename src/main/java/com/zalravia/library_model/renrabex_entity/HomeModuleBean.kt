/*
 * Describes one home floor: its number, name, sort key, layout string, route and change flag, plus
 * its albums, which start as an empty mutable list.
 */
package com.zalravia.library_model.renrabex_entity

/**
 * 首页楼层列表Bean
 */
class HomeModuleBean {
    var moduleNo                : String?                   = ""
    var moduleName              : String?                   = ""
    var sort                    : Double?                   = 0.0
    var moduleUILayout          : String?                   = ""
    var moduleRouteUrl          : String?                   = ""
    var moduleChangeFlag        : Int?                      = 0
    var moduleAlbumList         : MutableList<ModuleAlbumBean>  = arrayListOf()
}
