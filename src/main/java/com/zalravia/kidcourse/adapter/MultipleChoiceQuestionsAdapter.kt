/*
 * Lists the questions of a multiple-choice exercise, numbering each from 1 and showing its
 * optional subtitle above a nested option list. Each bind hands the question's own
 * CourseTopicContent to a new MultipleChoiceOptionAdapter, so selections made there are stored in
 * that object and come back when the row is bound again.
 */
package com.zalravia.kidcourse.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalravia.kidcourse.R
import com.zalravia.library_model.bean.CourseTopicContent

/**
 * 选择题Adapter
 */
class MultipleChoiceQuestionsAdapter constructor(val context: Context, val topicList: List<CourseTopicContent>) : RecyclerView.Adapter<MultipleChoiceQuestionsAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val rootView: View = itemView
        // 题目序号
        val tvTopicSort = itemView.findViewById<AppCompatTextView>(R.id.tv_topic_sort)

        // 题目标题
        val tvTopicWord = itemView.findViewById<AppCompatTextView>(R.id.tv_topic_word)

        // 题目选项
        val rvTopicOption = itemView.findViewById<RecyclerView>(R.id.rv_topic_option)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.rcv_item_multiple_choice_questions, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val topicContent = topicList[position]
        // The number comes from the position, so position 0 shows "1.".
        holder.tvTopicSort.text = "${position + 1}."
        // Covers both null and an empty subtitle, and the title view is hidden in either case.
        if (topicContent.subTitle.isNullOrEmpty()) {
            holder.tvTopicWord.visibility = View.GONE
        } else {
            topicContent.subTitle?.let {
                // 两个#之间的文字以灰色小字显示
                if (it.contains("#")) {
                    // This uses the same two-mark range as the option text: "Q #hint# end" gives
                    // start 2 and end 7, and the span [2, 6) covers "hint" in "Q hint end".
                    val startIndex = it.indexOf("#")
                    val endIndex = it.lastIndexOf("#")
                    val spannableString = SpannableString(it.replace("#", ""))
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_A1)), startIndex, endIndex - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The true flag makes the size 12dp, so the marked part is smaller than the
                    // rest of the title.
                    spannableString.setSpan(AbsoluteSizeSpan(12, true), startIndex, endIndex - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(StyleSpan(Typeface.NORMAL), startIndex, endIndex - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.tvTopicWord.text = spannableString
                } else {
                    holder.tvTopicWord.text = it
                }
                // Visibility is set back because a recycled holder may still be GONE from a
                // question without a subtitle.
                holder.tvTopicWord.visibility = View.VISIBLE
            }
        }
        // One grid column per option puts all of a question's options in a single row, so four
        // options give four columns.
        holder.rvTopicOption.layoutManager = GridLayoutManager(context, topicContent.options.size)
        holder.rvTopicOption.adapter = MultipleChoiceOptionAdapter(context, topicContent)
    }

    override fun getItemCount(): Int {
        return topicList.size
    }

}
