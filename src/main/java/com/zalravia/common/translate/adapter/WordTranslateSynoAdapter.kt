/*
 * Binds each synonym group to the synonym row. The part of speech and translation are shown as
 * text, then one inflated child row per headword is added to the content container.
 */
package com.zalravia.common.translate.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.R
import com.zalravia.library_model.bean.Hwd
import com.zalravia.library_model.bean.Syno

class WordTranslateSynoAdapter :
    BaseQuickAdapter<Syno, BaseViewHolder>(R.layout.item_words_translate_syno) {

    override fun convert(holder: BaseViewHolder, syno: Syno?) {
        holder.setText(R.id.item_words_translate_syno, syno?.pos)
        holder.setText(R.id.item_words_translate_syno_cn, syno?.tran)

        val container: ViewGroup = holder.getView<LinearLayoutCompat>(R.id.item_words_translate_syno_content)
        // Holders are recycled, so old child rows must be removed before this item's headwords are
        // added. A null list leaves the container empty.
        container.removeAllViews()
        syno?.hwds?.forEach {
            container.addView(createHwdView(it))
        }
    }

    /**
     * Reuses the sentence row layout, putting a bullet before the word and hiding the second line,
     * so each headword takes a single line.
     */
    fun createHwdView(hwd: Hwd?): View =
        View.inflate(mContext, R.layout.item_words_translate_sentence, null).apply {
            findViewById<TextView>(R.id.item_words_translate_sentence_en).text = "• ${hwd?.w ?: ""}"
            findViewById<TextView>(R.id.item_words_translate_sentence_ch).run { visibility = View.GONE }
        }


}
