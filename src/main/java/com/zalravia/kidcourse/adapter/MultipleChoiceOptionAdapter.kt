/*
 * Shows the options of one question as rows with a label and text, and lets the user pick one. The
 * selection lives in the state field of each option inside the shared topicContent: the tap
 * handler writes states there and redraws the whole list, and onBindViewHolder turns those states
 * back into colors. State 0 draws grey, 1 draws blue, and 2 shows the result by comparing each
 * option's label with topicContent.right. Taps do nothing once topicContent.isDisable is set or
 * once the tapped option has left state 0.
 */
package com.zalravia.kidcourse.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalravia.kidcourse.R
import com.zalravia.library_model.bean.CourseTopicContent

import unnamed.click

/**
 * 选择题选项Adapter
 */
class MultipleChoiceOptionAdapter constructor(val context: Context, val topicContent: CourseTopicContent) : RecyclerView.Adapter<MultipleChoiceOptionAdapter.ViewHolder>()  {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val rootView: View = itemView
        // 选项序号
        val tvOptionSelection = itemView.findViewById<AppCompatTextView>(R.id.tv_option_selection)
        // 选项内容
        val tvOptionWord = itemView.findViewById<AppCompatTextView>(R.id.tv_option_word)

        /**
         * The row container that receives the tap handler set in onBindViewHolder.
         */
        val llItemTopicOption = itemView.findViewById<LinearLayoutCompat>(R.id.ll_item_topic_option)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.rcv_item_multiple_choice_option, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Options are read by adapter position, so this list must be the same one whose size
        // getItemCount returns.
        val topicOption = topicContent.options[position]
        holder.tvOptionSelection.text = topicOption.selection
        // 两个#之间的文字标红并加下划线
        if (topicOption.option.contains("#")) {
            // The range assumes exactly two # marks: for "a#bc#d", start is 1 and end is 4, the
            // stripped text is "abcd", and [1, 3) covers "bc"; end - 1 makes up for the first mark
            // removed before the second.
            val startIndex = topicOption.option.indexOf("#")
            val endIndex = topicOption.option.lastIndexOf("#")
            val spannableString = SpannableString(topicOption.option.replace("#", ""))
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_DE4646)), startIndex, endIndex - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(UnderlineSpan(), startIndex, endIndex - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.tvOptionWord.text = spannableString
        } else {
            holder.tvOptionWord.text = topicOption.option
        }
        when (topicOption.state) {
            // 未选择
            0 -> {
                holder.tvOptionSelection.setTextColor(ContextCompat.getColor(context, R.color.grey_C))
                holder.tvOptionSelection.setBackgroundResource(R.drawable.grey_circle_bg)
            }
            // 已选中
            1 -> {
                holder.tvOptionSelection.setTextColor(ContextCompat.getColor(context, R.color.blue_55ADFF))
                holder.tvOptionSelection.setBackgroundResource(R.drawable.blue_circle_bg)
            }
            // 选择结束，按对错显示
            2 -> {
                // In state 2 the right option turns green and every other option turns red,
                // whichever one was picked.
                if (topicOption.selection == topicContent.right) {
                    holder.tvOptionSelection.setTextColor(ContextCompat.getColor(context, R.color.green_8ADB8D))
                    holder.tvOptionSelection.setBackgroundResource(R.drawable.green_circle_bg)
                } else {
                    holder.tvOptionSelection.setTextColor(ContextCompat.getColor(context, R.color.red_DE4646))
                    holder.tvOptionSelection.setBackgroundResource(R.drawable.pink_circle_bg)
                }
            }
        }
        holder.llItemTopicOption.click(500, false) {
            // Reads layoutPosition at tap time instead of the bound position, because the handler
            // runs after this bind has finished.
            if (!topicContent.isDisable &&
                topicContent.options[holder.layoutPosition].state == 0) {
                // Exactly one option ends up in state 1, and all the others, including an earlier
                // pick, go back to 0.
                topicContent.options.forEachIndexed { index, topicContentOption ->
                    if (holder.layoutPosition == index) {
                        topicContentOption.state = 1
                    } else {
                        topicContentOption.state = 0
                    }
                }
                // A full refresh is needed because the row of the earlier pick must also be
                // redrawn grey.
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return topicContent.options.size
    }

}
