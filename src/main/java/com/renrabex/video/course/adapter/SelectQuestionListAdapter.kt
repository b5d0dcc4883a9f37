/*
 * Shows a choice question's options as plain strings and, once updateSelection stores the picked
 * row and the right answer, marks only that row green or red with white text and a correct or
 * wrong icon.
 */
package com.renrabex.video.course.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R

class SelectQuestionListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_choice_question) {

	/**
	 * -1 or null matches no bound row, so nothing is marked before updateSelection is called.
	 */
	private var selectedPosition: Int? = -1
	private var correctAnswer: String? = null

	fun updateSelection(
		selectedPosition: Int?,
		correctAnswer: String?
	) {
		this.selectedPosition = selectedPosition
		this.correctAnswer = correctAnswer
		notifyDataSetChanged()
	}

	override fun convert(holder: BaseViewHolder, item: String?) {
		val isSelectedState = selectedPosition == holder.layoutPosition
		// Compares option text, not position: if row 2 reads "C" and the answer is "B", picking
		// row 2 gives red and the wrong icon.
		val isCorrectAnswer = correctAnswer == item

		val itemText: TextView = holder.getView(R.id.itemSelectQuestionText)
		holder.setText(R.id.itemSelectQuestionText, item ?: "")

		// 文字背景色
		if (!isSelectedState) {
			holder.setBackgroundColor(R.id.itemSelectQuestionView, mContext.getColor(R.color.fafafa))
		} else {
			val color = if (isCorrectAnswer) "#68EC65" else "#FF6E6E"
			holder.setBackgroundColor(R.id.itemSelectQuestionView, Color.parseColor(color))
		}

		// 文字颜色
		holder.setTextColor(
			R.id.itemSelectQuestionText,
			if (isSelectedState) Color.WHITE else mContext.getColor(R.color.black_333)
		)

		// 图标
		if (isSelectedState) {
			val drawableRes = if (isCorrectAnswer)
				R.drawable.icon_question_correct
			else
				R.drawable.icon_question_wrong

			itemText.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
		} else {
			// Clearing is needed because recycled holders may still show an earlier row's icon.
			itemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
		}
	}
}
