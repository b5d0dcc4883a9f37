/*
 * Binds CourseInfoBean rows for the home course list, picking one of two layouts by course type.
 * Non-live courses fill a shared card with a cover, unit count, level, last studied unit and
 * learner count. Live courses fill their own layout with an icon, teacher label, teacher name and
 * broadcast time.
 */
package com.zalravia.fanzhuan.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.fanzhuan.R
import com.zalravia.library_model.bean.CourseInfoBean
import unnamed.GlideUtils
import unnamed.formatCount

/**
 * 首页数据列表
 */
class HomeCourseListRCVAdapter(data: MutableList<CourseInfoBean>) :
    MyBaseMultiItemQuickAdapter<CourseInfoBean, BaseViewHolder>(data) {

    /**
     * The main, minor and interest types share one card layout, so only the live type gets a
     * distinct layout.
     */
    init {
        addItemType(CourseInfoBean.COURSETYPE_ZHUXIU, R.layout.flip_fgt_home_rcv_item)
        addItemType(CourseInfoBean.COURSETYPE_FUXIU, R.layout.flip_fgt_home_rcv_item)
        addItemType(CourseInfoBean.COURSETYPE_XINGQU, R.layout.flip_fgt_home_rcv_item)
        addItemType(CourseInfoBean.COURSETYPE_LIVE, R.layout.flip_fgt_home_rcv_item_live)
    }

    override fun convert(helper: BaseViewHolder, item: CourseInfoBean) {
        // BaseViewHolder.setGone shows the view when the flag is true and removes it otherwise.
        // Because the elvis binds before the comparison, the header row appears only when
        // showTitle has at least one character.
        helper.setGone(R.id.ll_item_title, item.showTitle?.length?:0>0)
        // The add button is always shown and is registered as a child click target, so taps reach
        // the adapter's child click listener.
        helper.setGone(R.id.tv_add_course, true).addOnClickListener(R.id.tv_add_course)
        helper.setText(R.id.tv_course, item.showTitle)//标题
        // A null courseType is handled as a regular non-live course.
        if (null == item.courseType || item.courseType != CourseInfoBean.COURSETYPE_LIVE) {
            // The description counts units, but interest courses use 篇 instead of 单元; for example,
            // unitCount 12 gives 共12篇.
            helper.setText(R.id.tv_title, item.courseTitle ?: "")//标题
                ?.setText(
                    R.id.tv_desc,
                    "共" + item.unitCount + if (null == item.courseType || CourseInfoBean.COURSETYPE_XINGQU != item.courseType) "单元" else "篇"
                )//描述
                ?.setText(R.id.tv_label, item.courseShowLevel ?: "")//标签
                ?.setText(R.id.tv_unit, item.recentUnitDesc.toString())//已学习到（最新单元名称）
                ?.setText(
                    R.id.tv_learning_num,
                    ((item.studyCount?.formatCount() ?: "") + "\t人已学")
                )//多少人在学
            GlideUtils.loadImage(
                mContext,
                item.courseCoverPic,
                helper.getView(R.id.iv_cover),
                com.zalravia.common.R.mipmap.ic_bg_empty_rcv_item
            )
            //是否为兴趣课程
            helper.setGone(R.id.tv_learning_num, true)
            // Both optional lines are first made visible so that a recycled holder that hid them
            // for an earlier item shows them again.
            helper.setGone(R.id.tv_unit, true)

            // The learner count stays for every type except interest courses, where it is removed.
            if (null == item.courseType || CourseInfoBean.COURSETYPE_XINGQU != item.courseType) {
                helper.setGone(R.id.tv_learning_num, true)
            } else {
                helper.setGone(R.id.tv_learning_num, false)
            }
            // The recent unit line is removed for interest courses and whenever recentUnitDesc is
            // null or empty, for example a main course with no study progress.
            if (CourseInfoBean.COURSETYPE_XINGQU == item.courseType || item.recentUnitDesc.isNullOrEmpty()) {
                helper.setGone(R.id.tv_unit, false)
            }
        } else {
            // Live courses take their cover from icon and reuse tv_learning_num to show the
            // broadcast time.
            GlideUtils.loadImage(
                mContext,
                item.icon,
                helper.getView(R.id.iv_cover),
                com.zalravia.common.R.mipmap.ic_bg_empty_rcv_item
            )
            helper.setText(R.id.tv_title, item.title ?: "")//标题
                ?.setText(R.id.tv_label, item.teacherLable ?: "")
                ?.setText(R.id.tv_desc, item.teacherName.toString())//描述
                ?.setText(R.id.tv_learning_num, "直播时间：" + item.seedingTime)
        }
    }
}
