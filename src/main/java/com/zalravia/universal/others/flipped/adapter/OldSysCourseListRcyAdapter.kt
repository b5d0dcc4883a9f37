/*
 * Shows training-camp task rows. Type 0 uses a locked layout, while types 1 to 3 share one normal
 * layout. Every type binds only the task title, so the rows differ only in which layout they use.
 */
package com.zalravia.universal.others.flipped.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseMultiItemQuickAdapter
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.SysTrainCampListBean

class OldSysCourseListRcyAdapter(data: MutableList<SysTrainCampListBean>) : MyBaseMultiItemQuickAdapter<SysTrainCampListBean, BaseViewHolder>(data){
    init {
        // Type keys are plain integers, and each item supplies its own type to the multi-item
        // adapter.
        addItemType(0, R.layout.old_sys_course_list_rcv_item_lock)
        addItemType(1, R.layout.old_sys_course_list_rcv_item_normol)
        addItemType(2, R.layout.old_sys_course_list_rcv_item_normol)
        addItemType(3, R.layout.old_sys_course_list_rcv_item_normol)
    }
    override fun convert(helper: BaseViewHolder, item: SysTrainCampListBean) {
        helper.setText(R.id.tv_title,item.taskTitle)
        when (helper.itemViewType) {

        }

    }
}
