/*
 * Keeps the words placed into the sentence, in order, in the list it was given, and changes that
 * list in place. Words arrive through addContent and leave on a tap after returnOption is called.
 * Dragging swaps neighbouring entries through the ItemMoveListener callbacks and dims the row
 * being moved.
 */
package com.zalravia.longvideo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.bean.SpokenSentenceContentInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.ui.spoken.answer.sentence.SpokenSentenceFragment
import java.util.Collections
import unnamed.ItemMoveListener
import unnamed.ViewClickHelper

/**
 * 造句已选单词适配器
 *
 * The words placed into the sentence. A tap sends a word back to the options; a long press drags
 * it to another place in the sentence.
 */
class SpokenDragContentAdapter(
    private val fragment: SpokenSentenceFragment,
    private val contentList: ArrayList<SpokenSentenceContentInfo>
) : RecyclerView.Adapter<SpokenDragContentAdapter.ViewHolder>(), ItemMoveListener {

    /**
     * Appends and announces only the new slot: with three words present, the new one lands at
     * index 3.
     */
    fun addContent(info: SpokenSentenceContentInfo) {
        contentList.add(info)
        notifyItemInserted(contentList.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sentence_content, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The holder keeps no view reference, so the text view is looked up on every bind.
        val textView = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_option)
        textView.text = contentList[position].content
        ViewClickHelper.click(holder.itemView, 500, false) {
            // Read at tap time, because drags and earlier removals shift rows after they are
            // bound.
            val index = holder.layoutPosition
            // The fragment checks the count before the word leaves the list.
            fragment.returnOption(it, contentList[index])
            contentList.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount(): Int {
        return contentList.size
    }

    override fun onItemMove(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) {
        val from = source.layoutPosition
        val to = target.layoutPosition
        // Swaps the two entries and reports the move, so positions 1 and 2 trade places both in
        // the list and in the rows on screen.
        Collections.swap(contentList, from, to)
        notifyItemMoved(from, to)
    }

    override fun onItemSelected(viewHolder: RecyclerView.ViewHolder) {
        // Dims the dragged row; onItemClear restores full opacity when the drag ends.
        viewHolder.itemView.alpha = 0.6f
    }

    override fun onItemClear(viewHolder: RecyclerView.ViewHolder) {
        viewHolder.itemView.alpha = 1f
    }

    inner class ViewHolder(view: android.view.View) : RecyclerView.ViewHolder(view)
}
