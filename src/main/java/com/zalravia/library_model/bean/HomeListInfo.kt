/*
 * Wraps a nullable mutable list of home list items.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

data class HomeListInfo(
    var list: ArrayList<HomeListItemInfo>?,
)
