/*
 * Holds one navigation entry as four nullable strings, each starting empty rather than null.
 */
package com.zalravia.library_model.renrabex_entity

/**
 * Description:导航栏
 */
class HomeNavigationBean {
    var navigationIcon: String? = ""
    var navigationRouteUrl: String? = ""
    var navigationNo: String? = ""
    var navigationName: String? = ""
}
