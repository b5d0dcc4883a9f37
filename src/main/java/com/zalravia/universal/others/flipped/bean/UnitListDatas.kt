/*
 * Serializable list of UnitListBean items alongside pageNum, pages and total integers, zero by
 * default.
 */
package com.zalravia.universal.others.flipped.bean

import java.io.Serializable

class UnitListDatas(
    var list: List<UnitListBean>? = emptyList(),
    var pageNum: Int? = 0,
    var pages: Int? = 0,
    var total: Int? = 0
) : Serializable
