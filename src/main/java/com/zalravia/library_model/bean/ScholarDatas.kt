/*
 * A page of ScholarBean entries with pageNum, pages and total, defaulting to empty and zero.
 */
package com.zalravia.library_model.bean

class ScholarDatas(var list: List<ScholarBean>? = listOf(),var pageNum: Int? = 0,var pages: Int? = 0,var total: Int? = 0){

}
