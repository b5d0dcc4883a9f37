/*
 * Supplies DiffUtil with an old and a new list of SpokenSentenceContentInfo and compares entries
 * by hash code alone. Both lists are lateinit, so they must be assigned before DiffUtil calls any
 * method here, or the first access throws.
 */
package com.zalravia.longvideo.utils.view

import androidx.recyclerview.widget.DiffUtil
import com.zalravia.library_model.bean.SpokenSentenceContentInfo

class DiffCallback : DiffUtil.Callback() {
    lateinit var oldList: List<SpokenSentenceContentInfo>
    lateinit var newList: List<SpokenSentenceContentInfo>

    private fun isSameInfo(old: SpokenSentenceContentInfo,
                           new: SpokenSentenceContentInfo): Boolean {
        return old.hashCode() == new.hashCode()
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // Equal hash codes count as the same item, so this check and areContentsTheSame always
        // return the same answer for any pair.
        return old.hashCode() == new.hashCode()
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return isSameInfo(oldList[oldItemPosition], newList[newItemPosition])
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

}
