/*
 * Multi-type adapter whose layouts come from a view-type-to-layout map and whose binding comes
 * from one lambda shared by all types.
 */
package com.zalravia.common.base.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter

class MultiItemEntityRcvAdapterDSL<T : MultiItemEntity>(data: List<T>) : MyBaseMultiItemQuickAdapter<T, BaseViewHolder>(data) {

    /**
     * Each key is a view type and its value the layout id given to addItemType; the key is read
     * from the same map, so the lookup finds a value.
     */
    constructor(itemTypeMap: HashMap<Int,Int>,data: List<T>) : this(data) {
        itemTypeMap.keys.forEach {
            addItemType(it,itemTypeMap[it]!!)
        }
    }

    /**
     * 只能保留一个
     */
    private var convertCallback:((BaseViewHolder, T) -> Unit) ?= null

    fun setConvertCallback(back:(BaseViewHolder, T) -> Unit) {
        this.convertCallback = back
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        convertCallback?.let { it(helper, item) }
    }
}
