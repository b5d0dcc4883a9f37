/*
 * Registers five item configurers on a multi-type recycler adapter, pairing each with a layout
 * resource; the shared RecyclerBuilder goes only to the dub and program registrars.
 */
package com.zalravia.universal.ui.activity

import com.zalravia.common.base.adapter.RecyclerMultipleAdapter
import com.zalravia.universal.R
import unnamed.RecyclerBuilder
import unnamed.setupAdapter

class AdapterSetupAction(
    private val activity: SearchNewActivity,
    private val setup: RecyclerBuilder<Any>
) : Function1<RecyclerMultipleAdapter<Any>, Unit> {
    override fun invoke(adapter: RecyclerMultipleAdapter<Any>) {
        adapter.setupAdapter(R.layout.layout_search_title, TitleItemsConfigurer(activity))
        adapter.setupAdapter(R.layout.layout_search_word, WordItemsConfigurer(activity))
        adapter.setupAdapter(R.layout.layout_search_dub_program, DubItemRegistrar(activity, setup))
        // Uses the same layout as the line above, so layout_search_dub_program gets two
        // registrations, one per registrar.
        adapter.setupAdapter(R.layout.layout_search_dub_program, ProgramRegistrar(activity, setup))
        adapter.setupAdapter(R.layout.rcv_item_program_info, ListItemRegistrar(activity))
    }
}
