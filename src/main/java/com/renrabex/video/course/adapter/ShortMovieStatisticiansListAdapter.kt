/*
 * Shows statistic option labels as bordered boxes, giving the row at selectedPosition an orange
 * border and pale orange fill, and every other row a grey border on white.
 */
package com.renrabex.video.course.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R
import com.qmuiteam.qmui.layout.QMUILinearLayout

class ShortMovieStatisticiansListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_statisticians_layout) {

	/**
	 * -1 or null matches no bound row, so nothing is highlighted until setSelectedPosition is
	 * called, which rebinds every row.
	 */
	private var selectedPosition: Int? = -1

	override fun convert(holder: BaseViewHolder, item: String?) {
		holder.setText(R.id.item_statisticians_text, item ?: "")
		// 是否是选中
		val selected = holder.layoutPosition == selectedPosition
		val view: QMUILinearLayout = holder.getView(R.id.item_statisticians)
		if (selected) {
			view.setBorderColor(Color.parseColor("#FFAB47"))
			view.setBackgroundColor(Color.parseColor("#FFF6EC"))
		} else {
			view.setBorderColor(Color.parseColor("#C9CCD0"))
			view.setBackgroundColor(Color.WHITE)
		}
	}

	/**
	 * 更换选中
	 */
	fun setSelectedPosition(selectedPosition: Int?) {
		this.selectedPosition = selectedPosition
		notifyDataSetChanged()
	}
}
