/*
 * Registers the title row type: StringItemMatcher admits String items and TitleBinder fills them,
 * so the binder's cast holds.
 */
package com.zalravia.universal.ui.activity

import unnamed.AdapterBuilder

class TitleItemsConfigurer(private val activity: SearchNewActivity) :
    (AdapterBuilder<Any>) -> Unit {
    override fun invoke(addItem: AdapterBuilder<Any>) {
        addItem.isForViewType(StringItemMatcher)
        addItem.bindViewHolder(TitleBinder(activity))
    }
}
