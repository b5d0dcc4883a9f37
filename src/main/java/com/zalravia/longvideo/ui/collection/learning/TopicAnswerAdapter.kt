/*
 * Supplies a flow layout with one inflated answer item per TopicAnswerInfo and sets only its
 * content text. Views are inflated against the parent without being attached, so the flow layout
 * adds them itself.
 */
package com.zalravia.longvideo.ui.collection.learning

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import com.zalravia.library_model.bean.TopicAnswerInfo
import com.zalravia.longvideo.R
import java.util.ArrayList

/**
 * The nullable list is cast to a non-null List, so callers must pass a non-null list.
 */
class TopicAnswerAdapter(private val activity: CollectionLearningActivity, data: ArrayList<TopicAnswerInfo>?) : TagAdapter<TopicAnswerInfo>(data as List<TopicAnswerInfo>) {

    override fun getView(parent: FlowLayout, position: Int, topicAnswerInfo: TopicAnswerInfo): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_topic_answer, parent, false)
        view.findViewById<AppCompatTextView>(R.id.tv_topic_answer).text = topicAnswerInfo.content
        return view
    }
}
