/*
 * Wraps a list of UnitWordsTab rows, nullable but empty by default.
 */
package com.zalravia.library_model.bean

import com.zalravia.library_model.db.UnitWordsTab

class UnitWordDatas {
    var list: List<UnitWordsTab>? = emptyList()
}
