/*
 * Binds training camp entries using five view types. Types 0 to 3 share one content layout showing
 * a cover, a trimmed title, a day-status label and a status icon chosen by type. Type -1 uses a
 * separate "more" layout. Both kinds size a cl_content card from the screen width, so every tile
 * has the same 3 : 2.6 height-to-width shape. The kinds differ only in their horizontal margins.
 */
package com.zalravia.universal.others.flipped.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.SysTrainCampListBean
import unnamed.DimenUtil
import unnamed.GlideUtils

class SysTrainCampRcyAdapter(data: List<SysTrainCampListBean>) : MyBaseMultiItemQuickAdapter<SysTrainCampListBean, BaseViewHolder>(data){

    init {

        // Types 0 to 3 use the same layout and differ only in the status icon set in convert.
        addItemType(0, R.layout.train_camp_rcv_item_content)
        addItemType(1, R.layout.train_camp_rcv_item_content)
        addItemType(2, R.layout.train_camp_rcv_item_content)
        addItemType(3, R.layout.train_camp_rcv_item_content)
        // The "more" layout must also contain cl_content, because convert looks it up before
        // branching on type.
        addItemType(-1, R.layout.train_camp_rcv_item_more)

    }

    override fun convert(helper: BaseViewHolder, item: SysTrainCampListBean) {

        // This view is fetched before the type switch, so every registered layout needs this id.
        val cl_content = helper.getView<ConstraintLayout>(com.renrabex.video.course.R.id.cl_content)

        when (helper.itemViewType) {
            0,1,2,3-> {


                // The width is 75% of the screen width and the height is that times 3/2.6. For
                // example, 400 px gives 300 wide and 300 × 3 / 2.6 ≈ 346 px high.
                val layoutParams = ConstraintLayout.LayoutParams((DimenUtil.getScreenWidth(cl_content.context) * 0.75).toInt(), (DimenUtil.getScreenWidth(cl_content.context) * 0.75 * 3 / 2.6).toInt())

                // The next setMargins call replaces these values, so a content card ends up with
                // only a 12dp left margin.
                layoutParams.setMargins(DimenUtil.dp(5), DimenUtil.dp(5), DimenUtil.dp(5), DimenUtil.dp(5)) // left, top, right, bottom

                layoutParams.setMargins(DimenUtil.dp(12), 0, 0, 0) // left, top, right, bottom

                cl_content.layoutParams = layoutParams

                
                // The empty-cover image is passed as the placeholder for when the cover cannot be
                // shown.
                GlideUtils.loadImage(this.mContext, item.iconUrl, R.mipmap.ic_sys_ctraincamp_empty, helper.getView<View>(com.zalravia.common.R.id.iv_cover)!! as ImageView)


                helper.setText(R.id.tv_course_name, item.taskTitle?.trim())


                // Any dayStatus other than 1 or 2 clears and hides the label, so a reused holder
                // never keeps a stale status.
                when (item.dayStatus) {
                    1 -> {// 日课程状态 1今日课程 2等待开课
                        helper.setText(R.id.tv_status, "今日课程")
                            .setVisible(R.id.tv_status, true)
                    }
                    2 -> {
                        helper.setText(R.id.tv_status, "等待开课")
                            .setVisible(R.id.tv_status, true)
                    }
                    else -> {
                        helper.setText(R.id.tv_status, "")
                            .setVisible(R.id.tv_status, false)
                    }
                }

                // The icon follows the view type, not dayStatus, so a row can show a day label and
                // a separate progress icon at the same time.
                when (helper.itemViewType) {

                    0 -> {

                        helper.setImageResource(R.id.iv_crouse_statu, R.mipmap.ic_train_camp_course_icon_nostart)

                    }

                    1 -> {

                        helper.setImageResource(R.id.iv_crouse_statu, R.mipmap.ic_train_camp_course_icon_finished)

                    }
                    2 -> {

                        helper.setImageResource(R.id.iv_crouse_statu, R.mipmap.ic_train_camp_course_icon_start)

                    }
                    3 -> {

                        helper.setImageResource(R.id.iv_crouse_statu, R.mipmap.ic_train_camp_course_icon_continue)
                    }

                }


            }
            -1 -> {

                // This uses the same size formula as the content cards, so the "more" tile lines
                // up with them.
                val layoutParams = ConstraintLayout.LayoutParams((DimenUtil.getScreenWidth(cl_content.context) * 0.75).toInt(), (DimenUtil.getScreenWidth(cl_content.context) * 0.75 * 3 / 2.6).toInt())

                layoutParams.setMargins(DimenUtil.dp(5), DimenUtil.dp(5), DimenUtil.dp(5), DimenUtil.dp(5)) // left, top, right, bottom

                val multiple = 1
                // With multiple equal to 1, this gives 12dp on both the left and the right.
                // Content cards get only a left margin.
                layoutParams.setMargins(DimenUtil.dp(12 * multiple), 0, DimenUtil.dp(12), 0) // left, top, right, bottom

                cl_content.layoutParams = layoutParams


            }

        }

    }
}
