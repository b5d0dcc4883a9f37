/*
 * Renders each TopicTextInfo of a question as a flow layout item: a plain text cell for ordinary
 * words, or a fill-blank cell for hidden ones. A blank's look depends on activity.isTopicFinish.
 * The countdown sets that flag and then calls notifyDataChanged on tflTopicText, so the same data
 * is redrawn in its result state. After finishing, a blank shows its content in white on a green
 * or red background, chosen by isCorrect.
 */
package com.zalravia.longvideo.ui.collection.learning

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import com.zalravia.library_model.bean.TopicTextInfo
import com.zalravia.longvideo.R
import java.util.ArrayList

class TopicTextAdapter(private val activity: CollectionLearningActivity, data: ArrayList<TopicTextInfo>?) : TagAdapter<TopicTextInfo>(data as List<TopicTextInfo>) {

    override fun getView(parent: FlowLayout, position: Int, topicTextInfo: TopicTextInfo): View {
        val view: View
        val content: AppCompatTextView
        // isShouldHide picks the fill-blank layout, and otherwise the plain layout shows the
        // content as is.
        if (topicTextInfo.isShouldHide) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_topic_fill_blank, parent, false)
            val rlContent = view.findViewById<View>(R.id.rl_content) as RelativeLayout
            content = view.findViewById<View>(R.id.tv_content) as AppCompatTextView
            // When isTrueHide is set, no text, colour or background is taken from topicTextInfo,
            // so the blank keeps its layout defaults.
            if (!topicTextInfo.isTrueHide) {
                if (activity.isTopicFinish) {
                    content.setTextColor(ContextCompat.getColor(parent.context, R.color.white))
                    content.text = topicTextInfo.content
                    // A true isCorrect gives the green background, and any other value gives red.
                    if (topicTextInfo.isCorrect) {
                        rlContent.setBackgroundResource(R.drawable.green_round4_bg)
                    } else {
                        rlContent.setBackgroundResource(R.drawable.red_round10_bg)
                    }
                } else {
                    // Before finishing, the content keeps the layout's text colour but uses the
                    // activity's subtitleFont.
                    content.text = topicTextInfo.content
                    content.typeface = activity.subtitleFont
                }
            }
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_topic_normal, parent, false)
            content = view.findViewById<View>(R.id.tv_content) as AppCompatTextView
            content.text = topicTextInfo.content
        }
        return view
    }
}
