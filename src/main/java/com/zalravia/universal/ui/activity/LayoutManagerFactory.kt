/*
 * Supplies a LinearLayoutManager built on the search activity's context, which lays rows out
 * vertically; the builder argument is ignored.
 */
package com.zalravia.universal.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.RecyclerBuilder

class LayoutManagerFactory(private val activity: SearchNewActivity) :
    (RecyclerBuilder<Any>) -> RecyclerView.LayoutManager {
    override fun invoke(withLayoutManager: RecyclerBuilder<Any>): RecyclerView.LayoutManager {
        return LinearLayoutManager(this.activity)
    }
}
