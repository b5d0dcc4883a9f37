/*
 * Serializable page of units, carrying the unit list with page number, page count and total.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class UnitListDatas(
    var list: ArrayList<UnitInfoBean>? = arrayListOf(),
    var pageNum: Int? = 0,
    var pages: Int? = 0,
    var total: Int? = 0,
) : Serializable
