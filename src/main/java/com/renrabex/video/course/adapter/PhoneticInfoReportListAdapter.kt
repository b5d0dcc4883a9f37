/*
 * Renders each pronunciation report row: the sentence, an optional translation, the user's score
 * with an icon, and four circular sub-score gauges. convert uses buildWordsSpannable for a
 * per-word coloured sentence, or falls back to the plain English content, and passes each
 * sub-score to setProgressView. Taps on the sentence and on itemPhoneticMine are registered as
 * child clicks for the host's listener.
 */
package com.renrabex.video.course.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.king.view.circleprogressview.CircleProgressView
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.PhoneticResultReport
import com.zalravia.common.bean.SentenceResult
import unnamed.spannable

class PhoneticInfoReportListAdapter :
    BaseQuickAdapter<PhoneticResultReport, BaseViewHolder>(R.layout.item_phonetic_info) {
    override fun convert(
        holder: BaseViewHolder,
        item: PhoneticResultReport?,
    ) {
        val recordContent = holder.getView<TextView>(R.id.itemPhoneticInfoEn)
        val words = item?.sentenceResult?.result?.words
        // Per-word colouring is used only when the result holds at least one word; a null or empty
        // list falls back to enContent, a 10-unit gap and the speaker icon.
        recordContent.text = if ((words ?: emptyList()).isNotEmpty()) {
            buildWordsSpannable(words)
        } else {
            spannable {
                append(item?.enContent)
                space(10)
                image(
                    context = mContext,
                    imageRes = R.drawable.icon_speak,
                )
            }
        }
        holder.setText(R.id.itemPhoneticInfoCh, item?.cnContent ?: "")
        // setGone takes a visibility flag here, so the translation is shown only when
        // isShowTranslate is true.
        holder.setGone(R.id.itemPhoneticInfoCh, item?.isShowTranslate == true)
        holder.getView<TextView>(R.id.itemPhoneticScore).apply {
            setCompoundDrawablesWithIntrinsicBounds(
                if ((item?.userScore ?: 0).toInt() >= 80) {
                    R.drawable.icon_speak_good
                } else {
                    R.drawable.icon_speak_not_good
                },
                0,
                0,
                0,
            )
            text = spannable {
                val score = item?.userScore ?: "0"
                "$score".span { size(18) }
                "分".span { size(13) }
            }
        }
        holder.addOnClickListener(
            R.id.itemPhoneticInfoEn,
            R.id.itemPhoneticMine,
        )
        // Each sub-score is converted with toInt, and 0 is used when it is absent.
        val viewFScore = holder.getView<CircleProgressView?>(R.id.itemPhoneticFScore)
        val viewIScore = holder.getView<CircleProgressView?>(R.id.itemPhoneticIScore)
        val viewRScore = holder.getView<CircleProgressView?>(R.id.itemPhoneticRScore)
        val viewPScore = holder.getView<CircleProgressView?>(R.id.itemPhoneticPScore)
        (
            item?.fScore?.toInt()
                ?: 0
            ).let { setProgressView(viewFScore, it) }
        (item?.iScore?.toInt() ?: 0).let { setProgressView(viewIScore, it) }
        (item?.rScore?.toInt() ?: 0).let { setProgressView(viewRScore, it) }
        (item?.pScore?.toInt() ?: 0).let { setProgressView(viewPScore, it) }
    }

    fun buildWordsSpannable(words: List<SentenceResult.Word>?): SpannableStringBuilder {
        return SpannableStringBuilder().apply {
            words?.forEach {
                var defaultTextColor: Int = mContext.getColor(R.color.black_333)
                // Colour bands: 80 and above is green, 40 to 79 is amber, and below 40 is dark
                // grey. For example, 65 gives amber; a missing score counts as 0.
                val overall = it.scores?.overall ?: 0
                defaultTextColor = when {
                    overall >= 80 -> Color.parseColor("#96E82E")
                    overall >= 40 -> Color.parseColor("#EEAE31")
                    else -> mContext.getColor(R.color.black_333)
                }
                append(
                    spannable {
                        it.word.span { color(defaultTextColor) }
                        space(8)
                    },
                )
            }
            // The icon is appended after the loop, so a null list still yields just the icon.
            append(
                spannable {
                    image(context = mContext, imageRes = R.drawable.icon_speak)
                },
            )
        }
    }

    fun setProgressView(
        view: CircleProgressView?,
        score: Int,
    ) {
        view?.labelText = "$score"
        view?.progress = score
        // Label and progress both take the raw score, and the colour switches at 80 (79 is yellow,
        // 80 green); a null view turns all three calls into no-ops.
        view?.setProgressColor(
            Color.parseColor(if (score < 80) "#FFCF52" else "#68EC65"),
        )
    }
}
