/*
 * Bundles menu entries, unit word rows, a sort type and a search-origin flag.
 */
package com.zalravia.library_model.bean

import com.zalravia.library_model.db.UnitWordsTab

class MyWordsActResult {
    var menuBeanDatas: List<MenuBean>? = null
    var unitWordsDatas: List<UnitWordsTab>? = null
    var sortType: Int ? = 0
    var fromSearch: Boolean=false// 是否从搜索跳转过来

}
