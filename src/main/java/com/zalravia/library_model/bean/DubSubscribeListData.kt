/*
 * Holds one page of DubSubscribeData items plus totals and page number; list may be null.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

data class DubSubscribeListData(
    var total: Int, //总数
    var pages: Int, //总共页数
    var list: ArrayList<DubSubscribeData>?,
    var pageNum: Int //当前页码
)
