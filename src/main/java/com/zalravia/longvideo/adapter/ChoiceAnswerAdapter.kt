/*
 * Lists the answer options of one learning topic and lets the user answer once. A tap goes through
 * onOptionClick, which sets the shared answered flag, styles only the tapped row green or red, and
 * reports 1 or 0 to the activity's finishTopic. markAnswered sets the same flag from outside,
 * rebinds every row so each shows its right or wrong styling, and reports 1. Once answered is
 * true, later taps return without effect.
 */
package com.zalravia.longvideo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.bean.CollectionTopicOption
import com.zalravia.longvideo.R
import com.zalravia.longvideo.databinding.RcvItemChoiceAnswerBinding
import com.zalravia.longvideo.ui.collection.learning.CollectionLearningActivity
import unnamed.ViewClickHelper

/**
 * 选择题答案列表适配器
 */
class ChoiceAnswerAdapter(
    private val activity: CollectionLearningActivity,
    private val optionList: List<CollectionTopicOption>
) : RecyclerView.Adapter<ChoiceAnswerAdapter.ViewHolder>() {

    /** 是否已答 */
    private var answered = false

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 选项项绑定
        val binding = RcvItemChoiceAnswerBinding.inflate(
            LayoutInflater.from(activity), parent, false
        )
        return ViewHolder(binding)
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 选项标记
        if (position == 0) {
            // Only position 0 gets the A marker, and every later position gets the B marker, so in
            // a three-option list positions 1 and 2 both show B.
            holder.binding.ivAnswerIcon.setBackgroundResource(R.drawable.icon_choice_answer_a)
        } else {
            holder.binding.ivAnswerIcon.setBackgroundResource(R.drawable.icon_choice_answer_b)
        }

        // 作答样式
        if (answered) {
            // When answered, the marker set above is replaced by the correct or mistake icon, so
            // every row shows whether it is right.
            if (optionList[position].isRight) {
                // 正确答案，绿色
                holder.binding.rlItemChoiceAnswer.setBackgroundResource(R.drawable.green_round27_bg)
                holder.binding.ivAnswerIcon.setBackgroundResource(R.drawable.icon_choice_answer_correct)
            } else {
                // 错误答案，红色
                holder.binding.rlItemChoiceAnswer.setBackgroundResource(R.drawable.red_round27_bg)
                holder.binding.ivAnswerIcon.setBackgroundResource(R.drawable.icon_choice_answer_mistake)
            }
            // 白色字体
            holder.binding.tvAnswerContent.setTextColor(ContextCompat.getColor(activity, R.color.white))
        }

        // 内容
        holder.binding.tvAnswerContent.text = optionList[position].content

        // 条目点击
        ViewClickHelper.click(holder.binding.rlItemChoiceAnswer, 1000, false) {
            onOptionClick(holder)
        }
    }

    /**
     * 获取条目总数
     */
    override fun getItemCount(): Int {
        return optionList.size
    }

    /**
     * Reads the option through holder.layoutPosition at tap time, so the row's current position is
     * used rather than the one it was bound with.
     */
    private fun onOptionClick(holder: ViewHolder) {
        if (answered) {
            return
        }

        // Set before any styling so that a second tap, on this row or another, returns at the
        // check above.
        answered = true

        // 选项项点击
        if (optionList[holder.layoutPosition].isRight) {
            // 正确答案，绿色
            holder.binding.rlItemChoiceAnswer.setBackgroundResource(R.drawable.green_round27_bg)
            holder.binding.ivAnswerIcon.setBackgroundResource(R.drawable.icon_choice_answer_correct)
            activity.finishTopic(1)
        } else {
            // 错误答案，红色
            holder.binding.rlItemChoiceAnswer.setBackgroundResource(R.drawable.red_round27_bg)
            holder.binding.ivAnswerIcon.setBackgroundResource(R.drawable.icon_choice_answer_mistake)
            activity.finishTopic(0)
        }
    }

    /**
     * 外部刷新作答状态
     */
    fun markAnswered() {
        answered = true
        // Rebinds all rows so the answered branch in onBindViewHolder styles each one, whereas
        // onOptionClick changes only the tapped row.
        notifyDataSetChanged()
        activity.finishTopic(1)
    }

    /**
     * ViewHolder
     */
    inner class ViewHolder(val binding: RcvItemChoiceAnswerBinding) : RecyclerView.ViewHolder(binding.root)

}
