/*
 * Persists one search-history entry through LitePal: the searched name, an integer search type and
 * an integer sort order, alongside an explicit nullable id column.
 */
package com.zalravia.library_model.db

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class SearchTab() : LitePalSupport() {


   @Column
    var id: Long? = 0L

    /**
     * 搜索名称
     */
    @Column(defaultValue = "")
    var vagueSearchName:String? = ""

    /**
     * 搜索类型
     */
    @Column(defaultValue = "")
    var searchType:Int? = 0

    /**
     * 排序
     */
    @Column(defaultValue = "")
    var sort:Int? = 0
}
