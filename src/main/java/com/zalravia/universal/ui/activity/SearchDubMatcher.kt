/*
 * Matches list items that are SearchDub instances; the position argument is ignored.
 */
package com.zalravia.universal.ui.activity

import com.zalravia.library_model.renrabex_entity.SearchDub

object SearchDubMatcher : (Any?, Int) -> Boolean {
    override fun invoke(o: Any?, i: Int): Boolean {
        return o is SearchDub
    }
}
