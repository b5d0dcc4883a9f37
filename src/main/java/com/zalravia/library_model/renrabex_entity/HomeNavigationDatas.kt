/*
 * Wraps a mutable list of navigation entries that starts empty, not null.
 */
package com.zalravia.library_model.renrabex_entity

class HomeNavigationDatas {
    var homeNavigationList: MutableList<HomeNavigationBean>? = mutableListOf()
}
