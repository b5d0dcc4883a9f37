/*
 * Binds each note bean into an item_note_list row: the note detail goes into one text view, and
 * the bean's tagWords, when present, is shown highlighted in a second text view.
 */
package com.zalravia.universal.mvvm.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.library_model.readmode.AddNoteRequestBean
import com.zalravia.universal.R
import unnamed.spannable

class NoteListAdapter :
    BaseQuickAdapter<AddNoteRequestBean, BaseViewHolder>(R.layout.item_note_list) {

    override fun convert(holder: BaseViewHolder, bean: AddNoteRequestBean?) {
        //笔记的内容
        val noteDetail = bean?.noteDetail?:""
        holder.setText(R.id.item_node_detail, noteDetail)

        val tagTextView =  holder.getView<TextView>(R.id.item_node_select_text)
        tagTextView.text = spannable {
            bean?.tagWords?.let { word ->
                highlight(word, bgColor = Color.parseColor("#fff1bf"))
            }
        }
    }
}
