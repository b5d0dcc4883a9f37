/*
 * Binds each course step to a timeline row. Status 2 counts as done: it shows the finished
 * timeline icon and the status picture and hides the status label. Any other status shows the
 * unfinished icon and the label instead. The name, sub-name and description fill the remaining
 * text views.
 */
package com.renrabex.video.course.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.VideoCourseItemBean
import unnamed.GlideUtils

class VideoCourseDetailAdapter :
    BaseQuickAdapter<VideoCourseItemBean, BaseViewHolder>(R.layout.item_video_course) {

    override fun convert(helper: BaseViewHolder, item: VideoCourseItemBean?) {

        val isDone = item?.status == 2

        // Statuses 0 and 1 get their own labels. Any other value, including null, takes the
        // finished label, even though only status 2 sets isDone above.
        val text = when (item?.status) {

            0 -> {
            "尚未开始"
        }
        1 -> {
            "进行中"
        }
        else -> {
            "已完成"
        }
        }

        helper.getView<ImageView>(R.id.item_video_course_timeline_status).setImageResource(
            if (isDone) R.drawable.icon_course_finished else R.drawable.icon_course_unfinish
        )

        val done = helper.getView<ImageView>(R.id.item_video_course_done)

        val icon = helper.getView<ImageView>(R.id.item_video_course_icon)

        GlideUtils.loadImage(mContext, item?.statusPic, done)

        GlideUtils.loadImage(mContext, item?.icon, icon)

        // Both visibilities depend on isDone, so exactly one of the picture and the label is
        // visible.
        helper.setGone(R.id.item_video_course_done, isDone)

        helper.setGone(R.id.item_video_course_status_text, !isDone)

        // Items of type "jy" keep the label view visible but leave its text empty.
        val isNoStatus = (item?.type == "jy")

        helper.setText(R.id.item_video_course_status_text, if (isNoStatus) "" else text)

        helper.setText(R.id.item_video_course_name, item?.name ?: "")

        helper.setText(R.id.item_video_course_duration, item?.subName ?: "")

        helper.setText(R.id.item_video_course_desc, item?.desc ?: "")

    }

}
