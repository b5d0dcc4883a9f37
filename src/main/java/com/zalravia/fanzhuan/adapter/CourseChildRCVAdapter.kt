/*
 * Shows courses of four types in one list. Three course types share one program layout, and live
 * courses use a separate live layout keyed by courseType. convert branches on the same type. Live
 * rows show icon, title, teacher label, teacher name and broadcast time. All other rows show
 * cover, title, unit count, level, recent unit and learner count, then decide which of those texts
 * stay visible.
 */
package com.zalravia.fanzhuan.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.fanzhuan.R
import com.zalravia.library_model.bean.CourseInfoBean
import unnamed.CustomLoadMoreView
import unnamed.formatCount
import unnamed.GlideUtils

class CourseChildRCVAdapter(data: MutableList<CourseInfoBean>) :
    MyBaseMultiItemQuickAdapter<CourseInfoBean, BaseViewHolder>(data) {
    init {
        // Replaces the default load-more footer with a custom one.
        setLoadMoreView(CustomLoadMoreView(CustomLoadMoreView.DEFAULT_STYLE))
        addItemType(
            CourseInfoBean.COURSETYPE_ZHUXIU,
            R.layout.rcv_item_renrabex_main_couse_program_item
        )
        addItemType(
            CourseInfoBean.COURSETYPE_FUXIU,
            R.layout.rcv_item_renrabex_main_couse_program_item
        )
        addItemType(
            CourseInfoBean.COURSETYPE_XINGQU,
            R.layout.rcv_item_renrabex_main_couse_program_item
        )
        // Only live items get a different layout, and the live branch of convert fills the ids
        // that this layout provides.
        addItemType(
            CourseInfoBean.COURSETYPE_LIVE,
            R.layout.rcv_item_renrabex_main_couse_program_item_live
        )
    }

    /**
     * A null courseType is never live, so it takes the course branch.
     */
    override fun convert(helper: BaseViewHolder, item: CourseInfoBean) {
        // 直播
        if (item.courseType != null && item.courseType == CourseInfoBean.COURSETYPE_LIVE) {
            val iconUrl = item.icon
            GlideUtils.loadImage(
                mContext, iconUrl,
                helper.getView<View>(R.id.iv_cover) as ImageView,
                com.zalravia.common.R.mipmap.ic_bg_empty_rcv_item
            )
            helper.setText(R.id.tv_title, item.title ?: "")
                ?.setText(R.id.tv_label, item.teacherLable ?: "")
                ?.setText(R.id.tv_desc, item.teacherName + "")
                ?.setText(R.id.tv_learning_num, "直播时间：" + item.seedingTime)
        } else {
            val courseCoverPic = item.courseCoverPic
            GlideUtils.loadImage(
                mContext, courseCoverPic,
                helper.getView<View>(R.id.iv_cover) as ImageView,
                com.zalravia.common.R.mipmap.ic_bg_empty_rcv_item
            )
            // Interest courses count in 篇 and the others in 单元; for example, unitCount 12 on an
            // interest course gives 共12篇.
            helper.setText(R.id.tv_title, item.courseTitle ?: "")
                ?.setText(
                    R.id.tv_desc, "共" + item.unitCount +
                            if (CourseInfoBean.COURSETYPE_XINGQU == item.courseType) {
                                "篇"
                            } else {
                                "单元"
                            }
                )
                ?.setText(
                    R.id.tv_label,
                    item.courseShowLevel ?: ""
                )
                ?.setText(
                    R.id.tv_unit, item.recentUnitDesc + ""
                )
                ?.setText(
                    R.id.tv_learning_num,
                    ((item.studyCount?.formatCount() ?: "") + "\t人已学")
                )
            // setGone(id, true) makes the view visible, so tv_unit starts shown on every bind and
            // the checks below can only hide it.
            helper.setGone(R.id.tv_unit, true)
            // Learner count is hidden for interest courses and shown for every other non-live
            // type.
            if (CourseInfoBean.COURSETYPE_XINGQU == item.courseType
            ) {
                helper.setGone(R.id.tv_learning_num, false)
            } else {
                helper.setGone(R.id.tv_learning_num, true)
            }
            // tv_unit is hidden for interest courses, and for other types only when there is no
            // recent unit text.
            if (CourseInfoBean.COURSETYPE_XINGQU == item.courseType) {
                helper.setGone(R.id.tv_unit, false)
            } else if (item.recentUnitDesc == null || item.recentUnitDesc!!.isEmpty()) {
                helper.setGone(R.id.tv_unit, false)
            }
        }
    }
}
