/*
 * Builds the answer-B tag views the same way as answer A. Each string becomes a TextView with
 * answerFont and the given size, coloured from the answer-B row's clickable state, and appended to
 * answerBViews.
 */
package com.zalravia.universal.mvvm.activity

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import com.zalravia.universal.R

import unnamed.DimenUtil

class AnswerBAdapter(ss: Array<String>, private val activity: VideoLearningActivity, private val textSize: Float) : TagAdapter<String?>(ss) {

    override fun getView(parent: FlowLayout, position: Int, s: String?): View {
        val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMargins(DimenUtil.dpToPx(parent.context, 3), 0, 0, 0)
        val tv = TextView(parent.context)
        tv.layoutParams = lp
        // Colour is decided once per build, so a later change to the row's clickable state does
        // not recolour views already built.
        if (!activity.findViewById<RelativeLayout>(R.id.rl_video_study_answer_b).isClickable){
            tv.setTextColor(ContextCompat.getColor(parent.context, R.color.white))
        }else{
            tv.setTextColor(ContextCompat.getColor(parent.context, R.color.video_group_text))
        }
        tv.textSize = textSize
        tv.typeface = activity.answerFont
        tv.text = s
        // Every getView call appends, so rebuilding the tags adds entries again.
        activity.answerBViews.add(tv)
        return tv
    }
}
