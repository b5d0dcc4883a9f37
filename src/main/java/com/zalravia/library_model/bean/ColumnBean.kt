/*
 * Names a column by category id, holding a mutable, nullable list of ClassifyBean entries.
 */
package com.zalravia.library_model.bean

data class ColumnBean(
    var name: String?,
    var categoryId: String?,
    var classifyList: MutableList<ClassifyBean>?
)
