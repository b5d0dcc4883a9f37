/*
 * Builds FlowLayout tag views in plain white text with the activity's subtitleFont, without
 * checking any row's clickable state, and registers each one in answerAViews.
 */
package com.zalravia.universal.mvvm.activity

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import com.zalravia.universal.R

import unnamed.DimenUtil

/**
 * The constructor takes the text size before the activity, the reverse of the answer-A and
 * answer-B adapters, so callers must not swap them.
 */
class AnswerCAdapter(
        ss: Array<String>,
        private val textSize: Float,
        private val activity: VideoLearningActivity
) : TagAdapter<String?>(ss) {

    override fun getView(parent: FlowLayout, position: Int, s: String?): View {
        val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMargins(DimenUtil.dpToPx(parent.context, 3), 0, 0, 0)
        val tv = TextView(parent.context)
        tv.layoutParams = lp
        // Colour is fixed white here, unlike the A and B adapters, which pick it from a row's
        // clickable state.
        tv.setTextColor(ContextCompat.getColor(parent.context, R.color.white))
        tv.textSize = textSize
        tv.typeface = activity.subtitleFont
        tv.text = s
        // Shares answerAViews with AnswerAAdapter, and every build appends an entry.
        activity.answerAViews.add(tv)
        return tv
    }
}
