/*
 * Binds unit cards at the head of the study page. It uses a gray, shallower shadow and the second
 * placeholder option set, and shows the unit title and its course title. Unlike the course
 * adapters, the texts are passed on as nullable with no empty-string fallback.
 */
package com.zalravia.universal.others.flipped.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.base.MyBaseItemDraggableAdapter
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.UnitListBean
import com.renrabex.video.course.R as CourseR
import com.zalravia.common.R as CommonR
import com.zalravia.kidcourse.R as KidCourseR

import unnamed.BitmapFileHelper
import unnamed.DimenUtil
import unnamed.ImageLoader

class FgtStudyHeadAdapter(i:Int,data: MutableList<UnitListBean>) : MyBaseItemDraggableAdapter<UnitListBean, BaseViewHolder>(i,data) {

    override fun convert(helper: BaseViewHolder, bean: UnitListBean?) {
        var viewHolder = helper.getView<View>(R.id.qmui_ll_bg) as QMUILinearLayout?
        viewHolder?.shadowColor= ContextCompat.getColor(mContext, R.color.base_window_bg_gray)
        // The radius is 5dp and the elevation 6dp, lighter than the 8dp course cards, with a gray
        // shadow at 0.3 alpha.
        viewHolder?.setRadiusAndShadow(DimenUtil.dp2px(mContext, 5), DimenUtil.dp2px(mContext, 6),0.3f)

        // This uses placeholderOptions2, a different placeholder set from the course and study
        // cards.
        Glide.with(mContext)
            .load(bean?.unitCoverPic)
            .apply(ImageLoader.placeholderOptions2)
            .into(helper.getView<View>(CommonR.id.iv_cover) as ImageView)
        // A null unitTitle or coursesTitle reaches TextView.setText as null, which shows as empty
        // text.
        helper.setText(KidCourseR.id.tv_title, bean?.unitTitle)
        helper.setText(CourseR.id.tv_desc, bean?.coursesTitle)

        // tv_label is never assigned here, so hideIfEmpty works on whatever text the layout gives
        // it.
        val tv_label: TextView? = helper.getView<View>(CourseR.id.tv_label) as TextView?
        tv_label?.let { BitmapFileHelper.hideIfEmpty(tv_label) }
    }
}
