/*
 * Registers the program row type: ProgramMatcher picks the SearchProgram items, and
 * ProgramItemBinder binds them with the shared activity and setup.
 */
package com.zalravia.universal.ui.activity

import unnamed.AdapterBuilder
import unnamed.RecyclerBuilder

class ProgramRegistrar(private val activity: SearchNewActivity, private val setup: RecyclerBuilder<Any>) :
    (AdapterBuilder<Any>) -> Unit {
    override operator fun invoke(addItem: AdapterBuilder<Any>) {
        addItem.isForViewType(ProgramMatcher)
        addItem.bindViewHolder(ProgramItemBinder(activity, setup))
    }
}
