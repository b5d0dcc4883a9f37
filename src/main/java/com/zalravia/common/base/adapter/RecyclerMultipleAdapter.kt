/*
 * RecyclerView adapter that delegates each item to one of several ItemHolder objects registered
 * under view types. getItemViewType asks the holders, in ascending key order, whether they claim
 * the item and returns the first match's key. onCreateViewHolder inflates that holder's layout,
 * and onBindViewHolder attaches the bound view to the same holder instance before calling convert,
 * so one holder serves every view of its type. The item list is private and changed only through
 * addAll, setItem and clear, which notify the adapter after changing it.
 */
package com.zalravia.common.base.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import unnamed.ItemHolder
import unnamed.ListUtils
import unnamed.ListElements

class RecyclerMultipleAdapter<T>: RecyclerView.Adapter<RecyclerViewHolder>() {

    /**
     * Reserved view type: registerHolder rejects it and addHolder gives up before reaching it.
     */
    private val fallbackViewType = Integer.MAX_VALUE - 1
    private val items: MutableList<T> = java.util.ArrayList()
    private val holders = SparseArrayCompat<ItemHolder<T>>()


    /**
     * 注册item的视图
     */
    fun registerHolder(viewType: Int, holder: ItemHolder<T>?): RecyclerMultipleAdapter<T> {
        holder ?: throw NullPointerException("holder is Null...")
        if (viewType == fallbackViewType) throw IllegalArgumentException("The view type = $fallbackViewType is reserved for fallback adapter holder Please use another view type.")
        if (holders[viewType] != null) throw IllegalArgumentException("An holder is already registered for the viewType = "
                + viewType + ". Already registered holder is " + holders[viewType])
        holders.put(viewType, holder)
        return this
    }

    /**
     * 根据视图自动匹配type
     */
    fun addHolder(holder: ItemHolder<T>?): RecyclerMultipleAdapter<T> {
        // Searches upward from the holder count for a free key; with types 1 and 2 taken the count
        // 2 is busy, so the new holder gets 3.
        var viewType = holders.size()
        while (holders[viewType] != null) {
            viewType++
            if (viewType == fallbackViewType) throw IllegalArgumentException("Oops, we are very close to Integer.MAX_VALUE. It seems that there are no more free " + "and unused view type integers left to add another holder.")
        }
        registerHolder(viewType, holder)
        return this
    }

    /**
     * 根据type获取视图
     */
    fun getHolder(viewType: Int): ItemHolder<T>? {
        return holders[viewType]
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        // The payload-free bind delegates with an empty list, and the payload overload does not
        // read payloads.
        onBindViewHolder(holder, position, java.util.ArrayList())
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int, payloads: List<Any?>) {
        val itemHolder = getHolder(holder.itemViewType)
        itemHolder?: throw NullPointerException("No Holder added for ViewType " + holder.itemViewType)
        itemHolder.attachView(holder.itemView)
        itemHolder.convert(items[position], items, position, itemHolder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
       val itemHolder = getHolder(viewType)
        itemHolder?: throw NullPointerException("No Holder added for ViewType $viewType")
        val view = LayoutInflater.from(parent.context).inflate(itemHolder.getLayoutId(), parent, false)
        return RecyclerViewHolder(view)
    }


    fun addAll(datas: Iterable<T>) {
        ListUtils.addAll(items, datas)
        notifyDataSetChanged()
    }

    fun setItem(position: Int, item: T) {
        // Position -1, or any position at or past the end, is ignored without a notification.
        if (-1 == position || position >= items.size) {
            return
        }
        items[position] = item
        notifyItemChanged(position)
    }

    fun clear() {
        if (items.isNotEmpty()) {
            items.clear()
            notifyDataSetChanged()
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Throws when no holder claims the item, so at least one holder must match every item.
     */
    override fun getItemViewType(position: Int): Int {
        val size: Int = holders.size()
        for (i in 0 until size) {
            if (holders.valueAt(i)
                    .isForViewType(ListElements.getItem(items, position), position)) {
               return holders.keyAt(i)
            }
        }
        throw NullPointerException("No holder added that matches at position = " + position + " in data source")
    }
}
