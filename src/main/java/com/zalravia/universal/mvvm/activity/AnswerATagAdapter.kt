/*
 * Supplies one TextView per answer-A string to a flow layout, taking the font from the hosting
 * activity and appending each view to that activity's answerAViews list. The text color follows
 * whether the answer-A container accepts clicks at the moment the view is built.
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

class AnswerATagAdapter(
    items: Array<String>,
    private val activity: VideoLearningActivity,
    private val textSize: Float
) : TagAdapter<String?>(
    items
) {
    override fun getView(
        parent: FlowLayout,
        position: Int,
        s: String?
    ): View {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Only a left margin is set, 3 dp converted to pixels with the parent's context, so tags
        // in a row sit 3 dp apart.
        params.setMargins(DimenUtil.dpToPx(parent.context, 3), 0, 0, 0)
        val tv = TextView(parent.context)
        tv.layoutParams = params
        // The color is decided once, at creation. A non-clickable answer-A container gives white
        // text, and a clickable one gives video_group_text. Views already built keep their color
        // if clickability changes later.
        if (!activity.findViewById<RelativeLayout>(R.id.rl_video_study_answer_a).isClickable) {
            tv.setTextColor(ContextCompat.getColor(parent.context, R.color.white))
        } else {
            tv.setTextColor(
                ContextCompat.getColor(
                    parent.context, R.color.video_group_text
                )
            )
        }
        tv.textSize = textSize
        tv.typeface = activity.answerFont
        tv.text = s
        // Each getView call appends a view, and nothing in this adapter removes entries.
        activity.answerAViews.add(tv)
        return tv
    }
}
