/*
 * Registers the dub row type: SearchDubMatcher selects the items, and DubItemBinder binds them
 * with the same activity and setup.
 */
package com.zalravia.universal.ui.activity

import unnamed.AdapterBuilder
import unnamed.RecyclerBuilder

class DubItemRegistrar(private val activity: SearchNewActivity, private val setup: RecyclerBuilder<Any>) :
    (AdapterBuilder<Any>) -> Unit {
    override operator fun invoke(addItem: AdapterBuilder<Any>) {
        addItem.isForViewType(SearchDubMatcher)
        addItem.bindViewHolder(DubItemBinder(activity, setup))
    }
}
