/*
 * Draggable adapter whose row binding comes from a lambda instead of a subclass; convert passes
 * each holder and item to that lambda.
 */
package com.zalravia.common.base.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseItemDraggableAdapter

class DefultRcvAdapterDSL<T> constructor(@LayoutRes layoutResId: Int, data: List<T>)
    : MyBaseItemDraggableAdapter<T, BaseViewHolder>(layoutResId, data) {

    /**
     * 只能保留一个
     */
    private var convertCallback:((BaseViewHolder, T) -> Unit) ?= null

    fun setConvertCallback(back:((BaseViewHolder, T) -> Unit)) {
        this.convertCallback = back
    }

    /**
     * Without a callback set, rows are inflated but left unbound.
     */
    override fun convert(helper: BaseViewHolder, o: T) {
        convertCallback?.invoke(helper,o)
    }
}
