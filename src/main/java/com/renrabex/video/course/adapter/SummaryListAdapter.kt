/*
 * Binds vocabulary rows with an avatar, word, pronunciation, Chinese meaning, an English example
 * with the word coloured, and its translation. Words tapped in the example go through a
 * ThrottleAction listener to wordClickCallback, together with the row's current position. The
 * voice and speak buttons are registered as child clicks for the adapter's item-child click
 * listener.
 */
package com.renrabex.video.course.adapter

import android.graphics.Color
import com.brioal.selectabletextview.SelectableTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.Question
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import unnamed.GlideUtils
import unnamed.ThrottleAction
import unnamed.spannable
import java.util.Locale

class SummaryListAdapter :
    BaseQuickAdapter<Question, BaseViewHolder>(R.layout.item_summary_layout) {

    /**
     * The default ignores taps, and callers assign their own handler.
     */
    var wordClickCallback: ((text: String, position: Int) -> Unit) = { text, position -> }

    override fun convert(helper: BaseViewHolder, item: Question?) {

        val avatar = helper.getView<QMUIRadiusImageView>(R.id.item_summary_avatar)

        GlideUtils.loadImageWithPlaceholder(mContext, item?.avatar, R.mipmap.ic_userhead_boy, avatar)

        helper.setText(R.id.item_summary_word, item?.word ?: "")

        helper.setText(R.id.item_summary_pron, item?.pron ?: "")

        // The pronunciation is shown only when it is not empty, because setGone treats true as
        // visible.
        helper.setGone(R.id.item_summary_pron, (item?.pron ?: "").isNotEmpty())

        helper.setText(R.id.item_summary_desc, item?.cnExplain ?: "")

        val indexOf = kotlin.run {

            val wordLow = item?.enEg?.lowercase(Locale.ROOT) ?: return@run -1

            val matchWordLow = item?.word?.lowercase(Locale.ROOT) ?: ""

            wordLow.indexOf(matchWordLow)
        }

        val wordClickListener = helper.getView<SelectableTextView>(R.id.item_summary_sentence)

        // The selection is cleared only when the item asks for it. Otherwise the view keeps any
        // selection it already shows.
        if ((item?.isClearSelectText ?: false)) {

            wordClickListener.clearSelection()

        }

        wordClickListener.setSelectTextBackColor(Color.parseColor("#FFA51E"))

        wordClickListener.setSelectTextFrontColor(Color.WHITE)

        wordClickListener.setOnWordClickListener(object : ThrottleAction() {

            override fun perform(keyword: String) {
                // layoutPosition is read at tap time, so the callback gets the row's position as
                // it is now, not as it was at bind time.
                wordClickCallback.invoke(
                    keyword,
                    helper.layoutPosition
                )
            }

        })

        // Example sentence with the matched word highlighted
        wordClickListener.text = spannable {
            text("例句:\n")
            if (indexOf != -1) {
                text(item?.enEg?.substring(0, indexOf))
                // The coloured part is the lowercased word, so "Run" at the start of "Run fast"
                // displays as "run".
                item?.word?.lowercase(Locale.ROOT)?.span {
                    color(Color.parseColor("#FF7C1D"))
                }
                text(item?.enEg?.substring(indexOf + (item?.word?.length ?: 0), item?.enEg?.length ?: 0))
            } else {
                text(item?.enEg)
                space(10)
            }
        }

        helper.setText(R.id.item_summary_sentence_ch, item?.cnEg ?: "")

        // The translation row is shown only when the translation is not empty.
        helper.setGone(R.id.item_summary_sentence_ch, (item?.cnEg ?: "").isNotEmpty())

        helper.addOnClickListener(R.id.item_summary_voice, R.id.item_summary_speak)
    }

}
