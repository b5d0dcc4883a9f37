/*
 * Shows course-list rows whose view type picks a layout: type 0 uses the lock layout, and types 1
 * to 3 share the normal layout. Every row shows its taskTitle. Only the normal rows touch the
 * rating bar.
 */
package com.zalravia.universal.others.flipped.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.SysTrainCampListBean

class SysCourseListRcyAdapter(data: List<SysTrainCampListBean>) : MyBaseMultiItemQuickAdapter<SysTrainCampListBean, BaseViewHolder>(data) {
    override fun convert(helper: BaseViewHolder, item: SysTrainCampListBean) {
        helper.setText(com.zalravia.kidcourse.R.id.tv_title, item.taskTitle)
        when (helper.itemViewType) {
            // Type 0 has no branch, so its rating bar keeps whatever visibility the lock layout
            // gives it.
            1, 2, 3 -> {
                // Unlocked items hide the rating bar
                helper.setGone(com.renrabex.video.course.R.id.popup_ratingbar, false)
            }
        }
    }

    init {
        // Types 1, 2 and 3 inflate the same layout. They differ only in the type number the data
        // carries.
        addItemType(0, R.layout.sys_course_list_rcv_item_lock)
        addItemType(1, R.layout.sys_course_list_rcv_item_normol)
        addItemType(2, R.layout.sys_course_list_rcv_item_normol)
        addItemType(3, R.layout.sys_course_list_rcv_item_normol)
    }
}
