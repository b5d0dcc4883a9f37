/*
 * Wraps a non-null list of CategoryTabInfo entries as a data class.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

data class CategoryInfo(
    var list: ArrayList<CategoryTabInfo>
)
