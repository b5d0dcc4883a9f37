/*
 * Holds one page of MaterialDetailBean results with pages, pageNum and total integers; pageNum
 * defaults to 1 while pages and total default to 0.
 */
package com.zalravia.universal.others.flipped.bean

class MateriaClassifyDatas(var list: List<MaterialDetailBean>? = emptyList(),
                           var pages: Int? = 0,
                           var pageNum: Int? = 1,
                           var total: Int? = 0) {
}
