/*
 * Binds each group of related words to the synonym row, with the part of speech as heading and all
 * words as one multi-line text.
 */
package com.zalravia.common.translate.adapter

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.R
import com.zalravia.library_model.bean.RelWord

class WordTranslateRelWordAdapter :
    BaseQuickAdapter<RelWord, BaseViewHolder>(R.layout.item_words_translate_syno) {

    override fun convert(holder: BaseViewHolder, word: RelWord?) {
        holder.setText(R.id.item_words_translate_syno, word?.pos)
        // Each word gets its own line as "headword  translation", and a null entry gives a line of
        // just two spaces.
        holder.setText(
            R.id.item_words_translate_syno_cn, word?.words?.joinToString(
                "\n", transform = {
                    "${it?.hwd ?: ""}  ${it?.tran ?: ""}"
                })
        )
        // This layout's child container is not used here, so it is hidden on every bind.
        holder.getView<LinearLayoutCompat>(R.id.item_words_translate_syno_content).visibility = View.GONE


        holder.getView<LinearLayout>(R.id.item_words_translate_syno_root)
    }


}
