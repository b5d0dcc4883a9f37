/*
 * Like MateriaClassifyDatas but without pageNum: a MaterialDetailBean list plus pages and total
 * integers, defaulting to empty and 0.
 */
package com.zalravia.universal.others.flipped.bean

class MateriaListDatas(var list: List<MaterialDetailBean>? = emptyList(),
                       var pages: Int? = 0,
                       var total: Int? = 0) {
}
