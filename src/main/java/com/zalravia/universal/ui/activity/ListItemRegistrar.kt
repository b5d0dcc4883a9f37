package com.zalravia.universal.ui.activity

import unnamed.AdapterBuilder

class ListItemRegistrar(
    private val activity: SearchNewActivity
) : Function1<AdapterBuilder<Any>, Unit> {
    override fun invoke(builder: AdapterBuilder<Any>) {
        // Binds with SearchProgramItemBinder only the items ProgramItemMatcher accepts.
        builder.match(ProgramItemMatcher)
        builder.bind(SearchProgramItemBinder(activity))
    }
}
