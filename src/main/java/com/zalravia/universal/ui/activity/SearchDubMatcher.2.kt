package com.zalravia.universal.ui.activity

import com.zalravia.library_model.renrabex_entity.SearchDub

object SearchDubMatcher : (Any?, Int) -> Boolean {
    /**
     * Position is ignored, and null never matches.
     */
    override operator fun invoke(data: Any?, position: Int): Boolean = data is SearchDub
}
