/*
 * Turns each subtitle word into a tag view for a FlowLayout, in white 16sp text set in the
 * activity's subtitle font. The item layout is inflated only to reach its text view; that inner
 * view gets new layout params and is what getView returns.
 */
package com.zalravia.longvideo.ui.collection.learning

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zalravia.common.R
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import unnamed.DimenUtil

class NewSubtitleWordAdapter(ss: Array<String>, private val activity: CollectionNewLearningActivity) :
    TagAdapter<String>(ss) {

    override fun getView(parent: FlowLayout, i: Int, s: String): View {
        val childView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_subtitle_word, null)
        val node = childView.findViewById<AppCompatTextView>(R.id.tv_subtitle_word)
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        // Only the left margin is set: 4dp converted to pixels, which spaces each word from the
        // one before it.
        lp.setMargins(DimenUtil.dp2px(4), 0, 0, 0)
        node.layoutParams = lp
        node.setTextColor(ContextCompat.getColor(parent.context, R.color.base_text_color_white))
        node.textSize = 16f
        // The font is read from the activity each time a tag is built, so tags take whatever
        // subtitleFont holds at that moment.
        node.typeface = activity.subtitleFont
        node.text = s
        return node
    }
}
