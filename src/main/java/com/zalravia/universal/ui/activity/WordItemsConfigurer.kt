/*
 * Registers the word row type: WordTabMatcher admits UnitWordsTab items and WordBinder, which
 * casts to that type, binds them.
 */
package com.zalravia.universal.ui.activity

import unnamed.AdapterBuilder

class WordItemsConfigurer(private val activity: SearchNewActivity) :
    (AdapterBuilder<Any>) -> Unit {
    override fun invoke(addItem: AdapterBuilder<Any>) {
        addItem.isForViewType(WordTabMatcher)
        addItem.bindViewHolder(WordBinder(activity))
    }
}
