/*
 * Adapts the lesson-interest list for the video activity by handing the base adapter a parent view
 * cast to LessonInterestRecyclerView. The item binding override has an empty body.
 */
package com.zalravia.fanzhuan.ui.activity

import android.view.View

import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.common.bean.LrcBean
import com.zalravia.fanzhuan.adapter.LessonInterestAdapter
import com.zalravia.fanzhuan.widget.LessonInterestRecyclerView

internal class LessonInterestRecyclerAdapter(
    activity: LessonInterestVideoActivity,
    helper: LinearLayoutHelper,
    parent: View? /* = com.zalravia.fanzhuan.widget.LessonInterestRecyclerView */
) :
    LessonInterestAdapter(activity, helper, parent as LessonInterestRecyclerView) {
    override fun onBindItem(holder: RecyclerViewHolder, bean: LrcBean.MessageBean, position: Int) {

    }

}
