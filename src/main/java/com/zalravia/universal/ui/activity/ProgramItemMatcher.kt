/*
 * Accepts only SearchProgramItem instances, whatever the position, so null never matches.
 */
package com.zalravia.universal.ui.activity

import com.zalravia.library_model.renrabex_entity.SearchProgramItem

object ProgramItemMatcher : (Any?, Int) -> Boolean {
    override operator fun invoke(data: Any?, position: Int): Boolean = data is SearchProgramItem
}
