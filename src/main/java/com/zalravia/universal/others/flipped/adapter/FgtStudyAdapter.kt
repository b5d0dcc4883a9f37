/*
 * Binds in-progress course cards in a draggable list. It matches the course card binding, with one
 * extra line that shows the unit the learner has reached. Each bind styles the shadow, loads the
 * cover with a placeholder, and fills in the text fields with empty-string fallbacks before
 * handing the label to hideIfEmpty.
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
import com.zalravia.universal.others.flipped.bean.CourseInfoBean
import com.renrabex.video.course.R as CourseR
import com.zalravia.common.R as CommonR
import com.zalravia.kidcourse.R as KidCourseR

import unnamed.BitmapFileHelper
import unnamed.DimenUtil
import unnamed.DurationParser
import unnamed.ImageLoader

class FgtStudyAdapter(i:Int,data: MutableList<CourseInfoBean>) : MyBaseItemDraggableAdapter<CourseInfoBean, BaseViewHolder>(i,data) {

    override fun convert(helper: BaseViewHolder, bean: CourseInfoBean?) {
        var viewHolder = helper.getView<View>(R.id.qmui_ll_bg) as QMUILinearLayout?
        viewHolder?.shadowColor= ContextCompat.getColor(mContext, R.color.base_shadow_bg_back)
        // The shadow is 5dp radius and 8dp elevation at 0.3 alpha, the same as the course cards.
        viewHolder?.setRadiusAndShadow(DimenUtil.dp2px(mContext, 5), DimenUtil.dp2px(mContext, 8),0.3f)

        Glide.with(mContext)
            .load(bean?.coursesCoverPic)
            .apply(ImageLoader.placeholderOptions)
            .into(helper.getView<View>(CommonR.id.iv_cover) as ImageView)
        // The text fields are chained on the one holder; title, description and level fall back to
        // an empty string when null.
        helper.setText(KidCourseR.id.tv_title,(bean?.coursesTitle?:""))
            ?.setText(CourseR.id.tv_desc,(bean?.coursesDesc?:""))
            ?.setText(CourseR.id.tv_label,(bean?.coursesLevel?:""))
            ?.setText(R.id.tv_unit,"学习至："+"Unit" + bean?.recentUnit)
            ?.setText(CourseR.id.tv_learning_num, (bean?.learningNum?.let { DurationParser.format(it) } ?: "") + "\t人学习")

        // This runs after tv_label has been set, so hideIfEmpty looks at this item's level text.
        val tv_label: TextView? = helper.getView<View>(CourseR.id.tv_label) as TextView?
        tv_label?.let { BitmapFileHelper.hideIfEmpty(tv_label) }
    }
}
