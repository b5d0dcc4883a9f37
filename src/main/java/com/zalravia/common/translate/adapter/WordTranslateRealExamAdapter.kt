/*
 * Binds exam sentences to the shared sentence row, with the sentence on the first line and its
 * source details on a smaller second line.
 */
package com.zalravia.common.translate.adapter

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.R
import com.zalravia.library_model.bean.RealExamSentence

class WordTranslateRealExamAdapter :
    BaseQuickAdapter<RealExamSentence, BaseViewHolder>(R.layout.item_words_translate_sentence) {

    override fun convert(holder: BaseViewHolder, sentence: RealExamSentence?) {
        val sourceInfo = sentence?.sourceInfo
        holder.setText(R.id.item_words_translate_sentence_en, " ${sentence?.sContent ?: ""}")
        // Each null source field becomes empty, so the four parts stay space-separated even when
        // some are missing.
        holder.setText(
            R.id.item_words_translate_sentence_ch,
            "${sourceInfo?.level ?: ""} ${sourceInfo?.year ?: ""} ${sourceInfo?.paper ?: ""} ${sourceInfo?.type ?: ""} "
        )


        //设置文字尺寸
        holder.getView<TextView>(R.id.item_words_translate_sentence_ch).textSize = 13F


        // The source line stays visible only when year is non-empty. A null sourceInfo or a blank
        // year hides it, whatever the other fields hold.
        holder.setGone(
            R.id.item_words_translate_sentence_ch,
            sentence?.sourceInfo?.year.isNullOrEmpty().not()
        )

        holder.getView<LinearLayout>(R.id.item_words_translate_sentence)
    }


}
