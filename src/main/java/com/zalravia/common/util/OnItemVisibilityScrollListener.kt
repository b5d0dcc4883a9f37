/*
 * Calls scrollCallback on every onScrolled event the RecyclerView reports, so each scroll step
 * triggers it; scrollCallback must be assigned before the listener is attached.
 */
package com.zalravia.common.util

import androidx.recyclerview.widget.RecyclerView

/**
 * 列表滚动时回调 [scrollCallback]
 */
class OnItemVisibilityScrollListener : RecyclerView.OnScrollListener() {
    lateinit var scrollCallback: () -> Unit
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        scrollCallback.invoke()
    }


}
