/*
 * Builds one flow layout item per subtitle word from the adapter's string array. Each word appears
 * as a white 16sp text view in the activity's subtitleFont, centred, with a 4dp left margin.
 * getView sets everything by hand, so the item's look does not depend on the XML defaults.
 */
package com.zalravia.longvideo.ui.collection.learning

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zalravia.common.R
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import unnamed.DimenUtil

class SubtitleWordAdapter(datas: Array<String>, private val activity: CollectionLearningActivity) : TagAdapter<String>(datas) {

    override fun getView(parent: FlowLayout, position: Int, t: String?): View {
        // Inflated with a null parent, so no layout params come from the XML root, and they are
        // built by hand below.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_subtitle_word, null)
        val tvSubtitleWord = view.findViewById<AppCompatTextView>(R.id.tv_subtitle_word)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        layoutParams.setMargins(DimenUtil.dp2px(4), 0, 0, 0)
        tvSubtitleWord.layoutParams = layoutParams
        tvSubtitleWord.setTextColor(ContextCompat.getColor(parent.context, R.color.base_text_color_white))
        tvSubtitleWord.textSize = 16f
        tvSubtitleWord.typeface = activity.subtitleFont
        tvSubtitleWord.text = t

        // The found text view is returned rather than the inflated root view.
        return tvSubtitleWord
    }
}
