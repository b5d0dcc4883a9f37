/*
 * Configures a RecyclerView: initAdapter creates a RecyclerMultipleAdapter, runs the caller's
 * setup on it and attaches it, while the infix layoutManager sets the view's layout manager and
 * returns the builder for chaining.
 */
package unnamed

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.zalravia.common.base.adapter.RecyclerMultipleAdapter

class RecyclerBuilder<T>(val recyclerView: RecyclerView) {

    var adapter: RecyclerMultipleAdapter<T>? = null

    var datas: List<T> = ArrayList()

    var context: Context = recyclerView.context

    /**
     * 初始化adapter
     */
    fun initAdapter(init: RecyclerMultipleAdapter<T>.() -> Unit) {
        adapter = RecyclerMultipleAdapter()
        init(adapter!!)
        // The adapter is attached after init, so its holders are registered first.
        recyclerView.adapter = adapter
    }

    /**
     * 初始化layoutManager
     */
    infix fun layoutManager(init: RecyclerBuilder<T>.() -> RecyclerView.LayoutManager): RecyclerBuilder<T> =
        apply { recyclerView.layoutManager = init(this) }
}
