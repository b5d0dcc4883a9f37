/*
 * Pairs a list of DubMaterialData items with total, pages and pageNum counters.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

import unnamed.DataBean

@DataBean
data class DubMaterialListData(
    var total: Int,
    var pages: Int,
    var list:  ArrayList<DubMaterialData>,
    var pageNum: Int,
)
