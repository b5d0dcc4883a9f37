/*
 * Stores one search query through LitePal: the query text in vagueSearchName, plus integer
 * searchType and sort values.
 */
package com.zalravia.common.bean.db

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class SearchBean : LitePalSupport() {

    @Column
    var id: Long? = 0

    @Column(defaultValue = "")
    var searchType: Int? = 0

    @Column(defaultValue = "")
    var sort: Int? = 0

    @Column(defaultValue = "")
    var vagueSearchName = ""

}
