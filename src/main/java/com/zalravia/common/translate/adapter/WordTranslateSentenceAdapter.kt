/*
 * Binds example sentences to the shared sentence row. It puts a bullet before each sentence,
 * colors the target word with the theme color and shows the translation below.
 */
package com.zalravia.common.translate.adapter

import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.drake.spannable.span.ColorSpan
import com.zalravia.common.R
import com.zalravia.library_model.bean.Sentence
import unnamed.SpanUtils

class WordTranslateSentenceAdapter :
    BaseQuickAdapter<Sentence, BaseViewHolder>(R.layout.item_words_translate_sentence) {

    override fun convert(holder: BaseViewHolder, sentence: Sentence?) {
        var string: CharSequence = SpannedString(sentence?.sContent ?: "")
        val colorSpan = ColorSpan(mContext, R.color.themeColor)
        //高亮句子中的单词
        val word = sentence?.word ?: ""
        val indexOf = sentence?.sContent?.indexOf(word) ?: 0
        if (indexOf != -1) {
            // setSpan answers a spanned copy and leaves its argument as it was.
            string = SpanUtils.setSpan(
                string,
                colorSpan,
                indexOf,
                indexOf + word.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        holder.setText(R.id.item_words_translate_sentence_en, TextUtils.concat("• ", string))

        holder.setText(R.id.item_words_translate_sentence_ch, sentence?.sCn ?: "")
    }


}
