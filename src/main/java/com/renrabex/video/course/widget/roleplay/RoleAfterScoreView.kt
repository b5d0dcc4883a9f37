/*
 * Shows a scored chat line with three parts: the Chinese text, the English words colored by each
 * word's score, and the overall score on a background chosen by whether it reaches 80. Three
 * buttons play the reference audio or call the recordPlayBack or rerecordClick callbacks, which
 * the owner sets after construction.
 */
package com.renrabex.video.course.widget.roleplay

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.LinearLayout
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.Chat
import com.renrabex.video.course.bean.StResultDataBean
import kotlinx.android.synthetic.main.view_role_after_score_layout.view.*
import unnamed.ClipPlayer
import unnamed.spannable

@SuppressLint("ViewConstructor")
class RoleAfterScoreView(context: Context, item: Chat?, result: StResultDataBean?) : LinearLayout(context) {


    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Does nothing until the owner assigns a handler. The property is read at click time, so
     * assigning it after construction still takes effect.
     */
    var rerecordClick: () -> Unit = {}

    var recordPlayBack: () -> Unit = {}

    init {

        val rootView = inflate(context, R.layout.view_role_after_score_layout, this)

        rootView.viewRoleAfterScoreCh.text = item?.cnContent

        rootView.viewRoleAfterScoreEn.text = buildColoredText(result)


        // A missing result or score counts as 0.0; toString keeps the decimal, so a score of 85
        // displays as "85.0".
        val score = result?.result?.suggestedScore?.toDouble() ?: 0.0
        val isGood = score >= 80

        rootView.viewRoleAfterScoreView.setBackgroundColor(Color.parseColor(if (isGood)
            "#68EC65"
        else
            "#FFAB47"))
        rootView.viewRoleAfterScore.text = score.toString()

        rootView.viewRoleAfterScoreOrigin.setOnClickListener { playAudio(item, it) }

        rootView.viewRoleAfterScoreMine.setOnClickListener { onPlayBackClick(it) }

        rootView.viewRoleAfterScoreRerecord.setOnClickListener { onRerecordClick(it) }
    }

    private fun buildColoredText(result: StResultDataBean?): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        result?.result?.words?.forEach {
            val score = it.scores?.overall ?: 0
            // The word colors fall into three bands: 80 and above, 40 to 79, and everything else.
            // A word with a missing overall score counts as 0 and gets the last color.
            val defaultTextColor = when {
                score >= 80 -> {
                    Color.parseColor("#96E82E")
                }
                score in 40..79 -> {
                    Color.parseColor("#EEAE31")
                }
                else -> {
                    Color.parseColor("#EA2D2D")
                }
            }

            // Each word is followed by an 8dp gap.
            builder.append(spannable {
                it.word.span { color(defaultTextColor) }
                space(8)
            })
        }
        return builder
    }

    private fun onRerecordClick(it: View) {
        rerecordClick.invoke()

    }

    private fun onPlayBackClick(definePlayBack: View) {
        recordPlayBack.invoke()

    }

    companion object {

        private fun playAudio(item: Chat?, v: View) {
            item?.audioUrl?.let { ClipPlayer().play(it) }

        }
    }
}
