/*
 * Builds white TextViews for a flow layout of answer strings, using the activity's subtitle font
 * and the same 3 dp left margin as the lettered adapters. Its constructor takes textSize before
 * activity, which is the reverse of the other two.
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

// 标签适配器
class AnswerTagAdapter(
    items: Array<String>,
    private val textSize: Float,
    private val activity: VideoLearningActivity
) : TagAdapter<String?>(
    items
) {
    /**
     * There is no clickable check, so every tag gets the same styling no matter the state of the
     * answer containers.
     */
    override fun getView(
        parent: FlowLayout,
        position: Int,
        s: String?
    ): View {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(DimenUtil.dpToPx(parent.context, 3), 0, 0, 0)

        val tv = TextView(parent.context)
        tv.layoutParams = params
        tv.setTextColor(ContextCompat.getColor(parent.context, R.color.white))
        tv.textSize = textSize
        // subtitleFont is used here, while the A and B adapters use answerFont.
        tv.typeface = activity.subtitleFont
        tv.text = s
        // These views go into answerAViews, the same list AnswerATagAdapter fills.
        activity.answerAViews.add(tv)
        return tv
    }
}
