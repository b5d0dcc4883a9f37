/*
 * Matches UnitWordsTab items for the word row type, regardless of position.
 */
package com.zalravia.universal.ui.activity

import com.zalravia.library_model.db.UnitWordsTab

object WordTabMatcher : (Any?, Int) -> Boolean {
    override fun invoke(o: Any?, i: Int): Boolean {
        return o is UnitWordsTab
    }
}
