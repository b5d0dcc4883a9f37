/*
 * Lets the user pick one spoken-exercise option and shows the result after submission. Tapping a
 * row changes selectedPosition, rebinds all rows so that only that row is highlighted, and enables
 * the fragment's continue button. submitAnswer, called from outside, sets answered, tells the
 * fragment whether the pick is right, and rebinds the rows that change. onBindViewHolder styles
 * each row from the answered flag and selectedPosition alone, so every visual change is applied by
 * rebinding.
 */
package com.zalravia.longvideo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.library_model.bean.SpokenOptionInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.databinding.RcvItemChoiceOptionBinding
import com.zalravia.longvideo.ui.spoken.answer.choice.SpokenChoiceFragment
import unnamed.ViewClickHelper

/**
 * 选择题选项适配器
 */
class ChoiceOptionAdapter(
    private val fragment: SpokenChoiceFragment,
    private val optionList: List<SpokenOptionInfo>
) : RecyclerView.Adapter<ChoiceOptionAdapter.ViewHolder>() {

    /** 当前选中 */
    var selectedPosition = -1
        /**
         * Starts at -1, meaning nothing is chosen; other code can read it, but only the row click
         * handler changes it.
         */
        private set

    /** 是否已完成 */
    private var answered = false

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RcvItemChoiceOptionBinding.inflate(
            LayoutInflater.from(fragment.requireContext()), parent, false
        )
        return ViewHolder(binding)
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 是否已完成
        if (answered) {
            // After submission the selected highlight no longer applies, and rows show correct or
            // mistake styling instead. submitAnswer rebinds the selected row and the correct row,
            // so other rows pick this up only when next bound.
            if (optionList[position].isRight) {
                // 正确
                holder.binding.tvChoiceOption.setBackgroundResource(R.drawable.choice_option_correct_bg)
                holder.binding.tvChoiceOption.setTextColor(ContextCompat.getColor(
                    fragment.requireContext(),
                    com.zalravia.library_res.R.color.green_16B857
                ))
            } else {
                // 错误
                holder.binding.tvChoiceOption.setBackgroundResource(R.drawable.choice_option_mistake_bg)
                holder.binding.tvChoiceOption.setTextColor(ContextCompat.getColor(
                    fragment.requireContext(),
                    com.zalravia.library_res.R.color.red_FF1616
                ))
            }
        } else {
            // 是否选中
            if (selectedPosition == position) {
                // 选中
                holder.binding.tvChoiceOption.setBackgroundResource(R.drawable.choice_option_selected_bg)
                holder.binding.tvChoiceOption.setTextColor(ContextCompat.getColor(
                    fragment.requireContext(),
                    com.zalravia.library_res.R.color.blue_10A9FF
                ))
            } else {
                // 没选中
                holder.binding.tvChoiceOption.setBackgroundResource(R.drawable.white_square10_bg)
                holder.binding.tvChoiceOption.setTextColor(ContextCompat.getColor(
                    fragment.requireContext(),
                    com.zalravia.library_res.R.color.black_333
                ))
            }
        }

        // 内容
        holder.binding.tvChoiceOption.text = optionList[position].content

        // 选择点击
        ViewClickHelper.click(holder.binding.tvChoiceOption, 500, false) {
            // 是否已选择
            if (selectedPosition != holder.layoutPosition) {
                // 选择选项
                selectedPosition = holder.layoutPosition
                // A full rebind is used because both the old and the new selected rows must change
                // style; tapping the row that is already selected does nothing.
                notifyDataSetChanged()
                // 切换为提交状态
                fragment.enableContinueButton()
            }
        }

    }

    /**
     * 获取条目总数
     */
    override fun getItemCount(): Int {
        return optionList.size
    }

    /**
     * 提交答案
     */
    fun submitAnswer() {
        // 作答状态
        answered = true
        // 答案显示
        fragment.showAnswerResult(optionList[selectedPosition].isRight)
        // 刷新选项
        notifyItemChanged(selectedPosition)
        // Needs selectedPosition to be in range, since with -1 the list lookup passed to
        // showAnswerResult above would throw. Only the selected row and the first right row are
        // rebound: with four options, row 1 selected and row 3 right, rows 1 and 3 refresh, while
        // selecting row 3 refreshes only row 3.
        val rightPosition = optionList.indexOfFirst { it.isRight }
        // indexOfFirst returns -1 when no option is right, so no extra rebind happens then; the
        // inequality check avoids notifying the selected row twice.
        if (rightPosition >= 0 && rightPosition != selectedPosition) {
            notifyItemChanged(rightPosition)
        }
    }

    /**
     * ViewHolder
     */
    inner class ViewHolder(val binding: RcvItemChoiceOptionBinding) : RecyclerView.ViewHolder(binding.root)

}
