/*
 * Holds one page of SearchProgramItem results plus total, pages and pageNum.
 */
package com.zalravia.library_model.renrabex_entity

class ProgramItemListDatas {

    var list: List<SearchProgramItem>? = ArrayList()
    var total: Int? = 0
    var pages: Int? = 0
    var pageNum: Int? = 0
}
