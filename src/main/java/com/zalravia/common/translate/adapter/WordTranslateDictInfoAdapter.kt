/*
 * Binds each dictionary sense to a list row: a numbered, styled heading plus one child view per
 * example sentence. convert builds the heading and rebuilds the example container from scratch,
 * and createSentenceView inflates each example row and wires its speaker button to play that
 * example's audio.
 */
package com.zalravia.common.translate.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.R
import com.zalravia.library_model.bean.Collin
import com.zalravia.library_model.bean.Example
import unnamed.ClipPlayer
import unnamed.spannable

class WordTranslateDictInfoAdapter :
    BaseQuickAdapter<Collin, BaseViewHolder>(R.layout.item_words_translate_dict) {

    override fun convert(holder: BaseViewHolder, item: Collin?) {
        //设置UI

        //获取标题TextView
        val title = holder.getView<TextView>(R.id.itemWordsTranslateTitle)
        //获取背景view
        val root = holder.getView<QMUILinearLayout>(R.id.itemWordsTranslateRoot)

        // The number is the 1-based row position, so position 0 shows "1.". Bold applies only to
        // that piece and bold-italic only to the part of speech, while the appended text stays
        // plain.
        title.text = spannable {
            //序号加粗
            "${holder.layoutPosition + 1}.".span {
                style(Typeface.BOLD)
            }
            //词性粗斜体
            "${item?.posp ?: ""}".span {
                style(Typeface.BOLD_ITALIC)
            }

            append("  ${item?.def ?: ""}")
            append("${item?.tran ?: ""}")
        }

        val sentenceLayout = holder.getView<LinearLayoutCompat>(R.id.itemWordsTranslateSentenceLayout)
        // Row holders are recycled, so clearing first keeps examples from an earlier bound item
        // from piling up. A null example list leaves the container empty.
        sentenceLayout.removeAllViews()
        item?.example?.forEach {
            sentenceLayout.addView(createSentenceView(it))
        }
    }


    /**
     * 创建例句视图
     */
    fun createSentenceView(example: Example?): View =
        View.inflate(mContext, R.layout.item_words_translate_dict_sentence, null).apply {
            findViewById<TextView>(R.id.itemWordsTranslateDictSentenceName).apply {
                // The sentence goes on the first line and its translation on the second, and a
                // missing part becomes an empty line.
                text = (example?.ex ?: "") + "\n" + (example?.tran ?: "")
            }
            // Each tap creates its own ClipPlayer, and a null tts_mp3 makes the tap do nothing.
            findViewById<ImageView>(R.id.itemWordsTranslateDictSentenceSpeak).setOnClickListener {
                //播放例句音频，播放结束后释放
                example?.tts_mp3?.let { url ->
                    ClipPlayer().play(url, onComplete = { player -> player?.release() })
                }
            }
        }
}
