/*
 * Holds one category tab's label name and label id, both non-null.
 */
package com.zalravia.library_model.bean

data class CategoryTabInfo(
    var lableName: String,
    var lableId: String,
)
