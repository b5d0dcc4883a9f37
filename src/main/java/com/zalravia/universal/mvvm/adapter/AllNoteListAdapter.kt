/*
 * Binds each note bean to a row. The title shows either the note's full content with its selected
 * range highlighted, or only its tag words highlighted. The row also shows the detail, the file
 * name and the icon. The constructor flag controls the prefix view and the divider. Taps on the
 * prefix, the row and the title go to the adapter's item child click listener.
 */
package com.zalravia.universal.mvvm.adapter

import android.graphics.Color
import android.text.style.BackgroundColorSpan
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.library_model.readmode.AddNoteRequestBean
import com.zalravia.universal.R

import unnamed.GlideUtils
import unnamed.SpanHighlighter
import unnamed.spannable

/**
 * showPrefix is nullable, and the == true checks below treat null the same as false.
 */
class AllNoteListAdapter(private val showPrefix: Boolean? = true) :
    BaseQuickAdapter<AddNoteRequestBean, BaseViewHolder>(R.layout.item_all_note) {

    override fun convert(holder: BaseViewHolder, bean: AddNoteRequestBean?) {
        holder.getView<TextView>(R.id.item_all_note_title).apply {
            // Full content highlights the selected range; otherwise only the tagged words are shown
            val noteWords: CharSequence? = if (bean?.isShowAllContent == true) {
                var fullText: CharSequence? = null
                bean.apply {
                    // A null content leaves fullText null, which clears the title. A missing
                    // startPos or endPos falls back to 0, so with both missing the range is 0 to
                    // 0.
                    fullText = content?.let {
                        SpanHighlighter.highlight(
                            text = it,
                            span = BackgroundColorSpan(Color.parseColor("#ffe8af")),
                            start = startPos ?: 0,
                            end = endPos ?: 0
                        )
                    }
                }
                // Only the full-content branch strips the title's compound drawables; the
                // tag-words branch leaves them as they are.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                fullText
            } else {
                spannable {
                    with(bean?.tagWords) { highlight(this, Color.parseColor("#ffe8af")) }
                }
            }
            text = noteWords
        }
        holder.setGone(R.id.item_all_note_prefix_view, showPrefix == true)
        holder.setGone(R.id.item_all_note_divider, showPrefix == true)
        holder.setText(R.id.item_all_note_detail, bean?.noteDetail ?: "")
        holder.setText(R.id.item_all_note_name, bean?.fileTitle ?: "")
        GlideUtils.loadImage(
            mContext,
            bean?.fileIconUrl,
            holder.getView<QMUIRadiusImageView>(R.id.item_all_note_icon)
        )
        // Registering these ids sends their taps to the item child click listener rather than the
        // plain item click.
        holder.addOnClickListener(
            R.id.item_all_note_prefix_view,
            R.id.item_all_note_view,
            R.id.item_all_note_title
        )
    }
}
