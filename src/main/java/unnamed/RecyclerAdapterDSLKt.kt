/*
 * Extension functions tie a RecyclerView to a RecyclerMultipleAdapter. recyclerView runs a
 * RecyclerBuilder block and adds a LinearLayoutManager only if the block set none. setupAdapter
 * registers a configured AdapterBuilder with the adapter. The other helpers act only when the
 * view's adapter is a RecyclerMultipleAdapter, and otherwise do nothing or return 0.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalravia.common.base.adapter.RecyclerMultipleAdapter

/**
 * 构建并注册一个条目类型到适配器
 */
fun <T> RecyclerMultipleAdapter<T>.setupAdapter(fallbackViewType: Int, init: AdapterBuilder<T>.() -> Unit) {
    val builder = AdapterBuilder<T>(fallbackViewType)
    init(builder)
    addHolder(builder)
}

fun <T> RecyclerView.clear() {
    if (this.adapter is RecyclerMultipleAdapter<*>) {
        (adapter as RecyclerMultipleAdapter<*>).clear()
    }
}

fun <T> RecyclerView.getCount() =
    if (adapter is RecyclerMultipleAdapter<*>) {
        (adapter as RecyclerMultipleAdapter<*>).itemCount
    } else {
        0
    }

fun<T> RecyclerView.setData(datas: List<T>) {
    if (this.adapter is RecyclerMultipleAdapter<*>) {
        (adapter as RecyclerMultipleAdapter<T>).addAll(datas)
    }
}

fun <T> RecyclerView.recyclerView(block: RecyclerBuilder<T>.() -> Unit) = RecyclerBuilder<T>(this).also {
    block(it)
    // This check runs after the block, so any layoutManager set inside the block is kept.
    if (layoutManager == null) {
        layoutManager = LinearLayoutManager(context)
    }
}

fun<T> RecyclerView.update(o: T, position: Int) {
    if (this.adapter is RecyclerMultipleAdapter<*>) {
        (adapter as RecyclerMultipleAdapter<T>).setItem(position, o)
    }
}
