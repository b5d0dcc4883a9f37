/*
 * Shows each CourseTopicContent as a numbered true/false group, with its options in a nested grid
 * and two answer buttons. The item's state picks the two backgrounds: 0 means nothing chosen, 1
 * means true chosen, 2 means false chosen, and 3 shows the result by comparing right with
 * selectOption. The buttons write state and selectOption straight into the items of topicList and
 * call notifyItemChanged, so the next onBindViewHolder redraws the row from the changed item. Only
 * states 1 and 2 are set here, and isDisable blocks both buttons.
 */
package com.zalravia.kidcourse.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.kidcourse.R
import com.zalravia.kidcourse.databinding.RcvItemJudgmentQuestionsBinding
import com.zalravia.library_model.bean.CourseTopicContent

class JudgmentQuestionsAdapter(
    private val context: Context,
    private val topicList: List<CourseTopicContent>
) : RecyclerView.Adapter<JudgmentQuestionsAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RcvItemJudgmentQuestionsBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RcvItemJudgmentQuestionsBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val content = topicList[position]
        // The label number is 1-based, so position 0 shows "第1组".
        holder.binding.groupText.text = "第${position + 1}组"
        // 答题状态
        when (content.state) {
            0 -> {
                // 均是默认
                holder.binding.trueContainer.setBackgroundResource(R.drawable.tag_topic_true_default)
                holder.binding.falseContainer.setBackgroundResource(R.drawable.tag_topic_false_default)
            }

            1 -> {
                // 手动选中 对
                holder.binding.trueContainer.setBackgroundResource(R.drawable.tag_topic_true_selected)
                holder.binding.falseContainer.setBackgroundResource(R.drawable.tag_topic_false_default)
            }

            2 -> {
                // 手动选中 错
                holder.binding.trueContainer.setBackgroundResource(R.drawable.tag_topic_true_default)
                holder.binding.falseContainer.setBackgroundResource(R.drawable.tag_topic_false_selected)
            }

            // Any selectOption other than "T", including null, counts as choosing false. For
            // example, right "T" with selectOption "F" leaves true at its default and marks false
            // as a mistake, while right "F" with "F" marks false as correct.
            3 -> {
                // 结果显示
                if (content.right == "T") {
                    // 选项正确性
                    if (content.selectOption == "T") {
                        // 结果为正确 展示对错
                        holder.binding.trueContainer.setBackgroundResource(R.drawable.tag_topic_true_correct)
                        holder.binding.falseContainer.setBackgroundResource(R.drawable.tag_topic_false_default)
                    } else {
                        // 结果为错误 展示对错
                        holder.binding.trueContainer.setBackgroundResource(R.drawable.tag_topic_true_default)
                        holder.binding.falseContainer.setBackgroundResource(R.drawable.tag_topic_false_mistake)
                    }
                } else {
                    // 选项错误性
                    if (content.selectOption == "T") {
                        // 选择对，显示选择结果 错
                        holder.binding.trueContainer.setBackgroundResource(R.drawable.tag_topic_true_mistake)
                        holder.binding.falseContainer.setBackgroundResource(R.drawable.tag_topic_false_default)
                    } else {
                        holder.binding.trueContainer.setBackgroundResource(R.drawable.tag_topic_true_default)
                        holder.binding.falseContainer.setBackgroundResource(R.drawable.tag_topic_false_correct)
                    }
                }
            }
        }

        // The span count equals the option count, so all options sit in a single row. An empty
        // options list would give 0 spans, which GridLayoutManager does not accept.
        holder.binding.optionsRecycler.layoutManager = GridLayoutManager(context, content.options.size)
        // A new option adapter is built on every bind, including each rebind after
        // notifyItemChanged.
        holder.binding.optionsRecycler.adapter = JudgmentOptionAdapter(context, content.options)


        // A tap is ignored when the item is disabled or true is already chosen, which avoids a
        // redundant rebind. The item is found by layoutPosition at tap time.
        holder.binding.trueButton.setOnClickListener {
            if (!topicList[holder.layoutPosition].isDisable && topicList[holder.layoutPosition].state != 1) {
                topicList[holder.layoutPosition].state = 1
                topicList[holder.layoutPosition].selectOption = "T"
                notifyItemChanged(holder.layoutPosition)
            }
        }

        // This mirrors the true button: it sets state 2 and "F" only when the item is enabled and
        // false is not already chosen.
        holder.binding.falseButton.setOnClickListener {
            if (!topicList[holder.layoutPosition].isDisable && topicList[holder.layoutPosition].state != 2) {
                topicList[holder.layoutPosition].state = 2
                topicList[holder.layoutPosition].selectOption = "F"
                notifyItemChanged(holder.layoutPosition)
            }
        }
    }

    /**
     * The count follows topicList, and its items are changed in place by the buttons.
     */
    override fun getItemCount() = topicList.size
}
