/*
 * Binds each answer option of a poll result to a row that shows the answer text, the rounded share
 * of people who chose it and a matching progress bar. Rows where isMineSelected is true get white
 * text, green bar colours and no border. All other rows keep dark text, grey bars and a grey
 * outline.
 */
package com.renrabex.video.course.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.StatisticianItemBean
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.zalravia.common.widget.progress.NumberProgressBar
import kotlin.math.roundToInt

class ShortMovieStatisticiansResultListAdapter :
    BaseQuickAdapter<StatisticianItemBean, BaseViewHolder>(R.layout.item_statisticians_result_layout) {

    override fun convert(helper: BaseViewHolder, item: StatisticianItemBean?) {

        helper.setText(R.id.item_statisticians_result_text, item?.answer?:"")

        // The progress is rounded to the nearest whole number, so 33.5 shows as "34%". A null item
        // or null progress shows 0.
        helper.setText(R.id.item_statisticians_result_total, "${item?.progress?.roundToInt() ?: 0}%的人选择")

        val progressView = helper.getView<NumberProgressBar>(R.id.item_statisticians_result_progress)

        val progressParent = helper.getView<QMUIFrameLayout>(R.id.item_statisticians_result_progress_view)

        // The bar takes the same rounded value as the label, so the two always agree.
        progressView.progress = item?.progress?.roundToInt() ?: 0

        // Each colour is set on both branches at every bind, so a recycled row never keeps the
        // styling of the item it showed before.
        helper.setTextColor(R.id.item_statisticians_result_text,
            if (item?.isMineSelected == true) Color.WHITE else mContext.getColor(R.color.black_333))

        progressView.reachedBarColor = if (item?.isMineSelected == true) Color.parseColor("#72EDAE") else Color.parseColor("#F2F2F2")

        progressView.unreachedBarColor = if (item?.isMineSelected == true) Color.parseColor("#E3FBEF") else Color.WHITE

        progressParent.setBorderColor(if (item?.isMineSelected == true) Color.TRANSPARENT else Color.parseColor("#C9CCD0"))

    }

}
