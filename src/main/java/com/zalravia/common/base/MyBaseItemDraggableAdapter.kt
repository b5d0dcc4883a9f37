/*
 * Draggable quick-adapter base that gives every subclass a CustomLoadMoreView as its load-more
 * footer when constructed.
 */
package com.zalravia.common.base

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import unnamed.CustomLoadMoreView

abstract class MyBaseItemDraggableAdapter<T, K : BaseViewHolder>(layoutResId: Int, data: List<T>) : BaseItemDraggableAdapter<T,K>(layoutResId,data) {
    init {
        setLoadMoreView(CustomLoadMoreView())
    }
}
