/*
 * Holds the classifyList of DubClassifyBean entries, which starts empty, so reading it before
 * assignment yields no items.
 */
package com.zalravia.universal.others.flipped.bean

class MateriaClassifyListDatas {
    var classifyList: List<DubClassifyBean>? = emptyList()
}
