/*
 * Binds each phrase to one line of the shared sentence row: a bullet, the phrase and its
 * translation, with missing parts left empty.
 */
package com.zalravia.common.translate.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.R
import com.zalravia.library_model.bean.Phrase

class WordTranslatePhraseAdapter :
    BaseQuickAdapter<Phrase, BaseViewHolder>(R.layout.item_words_translate_sentence) {

    override fun convert(holder: BaseViewHolder, phrase: Phrase?) {
        holder.setText(
            R.id.item_words_translate_sentence_en,
            "• ${phrase?.pContent ?: ""}  ${phrase?.pCn ?: ""}"
        )

        // Passing false hides the second text line, since the whole phrase already sits on the
        // first.
        holder.setGone(R.id.item_words_translate_sentence_ch, false)

        holder.getView<LinearLayout>(R.id.item_words_translate_sentence)
    }


}
