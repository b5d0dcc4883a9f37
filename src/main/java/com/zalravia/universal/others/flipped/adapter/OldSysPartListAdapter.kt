/*
 * Lists the phases of a course as draggable rows. Each row shows the phase name in two text views
 * and a cover image that cycles through five backgrounds by row position.
 */
package com.zalravia.universal.others.flipped.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseItemDraggableAdapter
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.SysPartlistBean

class OldSysPartListAdapter(layoutResId: Int, data: MutableList<SysPartlistBean>) : MyBaseItemDraggableAdapter<SysPartlistBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, bean: SysPartlistBean?) {

        helper.setVisible(R.id.tv_line,true)
        // layoutPosition counts header rows, so with one header the last data row sits at
        // data.size and loses its divider. Making the divider visible first undoes a hide left on
        // a recycled holder.
        if (helper.layoutPosition == data.size) {
            helper.setVisible(R.id.tv_line,false)
        }
        helper.setText(R.id.tv_title,bean?.phaseName)
            ?.setText(R.id.tv_item_dec,bean?.phaseName)

        // Position 1 maps to 0 (preview) and position 5 to 4. Position 6 wraps back to 0. Position
        // 0 gives -1 under Kotlin's remainder and falls through to else.
        when((helper.layoutPosition - 1) % 5){
            0 -> {//预习
                helper.setImageResource(R.id.iv_cover, R.mipmap.ic_sys_partlist_day_preview_bg)
            }
            1 -> {//视频
                helper.setImageResource(R.id.iv_cover, R.mipmap.ic_sys_partlist_day_video_bg)
            }
            2 -> {//复习
                helper.setImageResource(R.id.iv_cover, R.mipmap.ic_sys_partlist_day_fuxi_bg)
            }
            3 -> {//实战
                helper.setImageResource(R.id.iv_cover, R.mipmap.ic_sys_partlist_day_shizhan_bg)
            }
            4 -> {//备用
                helper.setImageResource(R.id.iv_cover, R.mipmap.ic_sys_partlist_day_beiyong_bg)
            }
            else -> {//备用
                helper.setImageResource(R.id.iv_cover, R.mipmap.ic_sys_partlist_day_beiyong_bg)
            }
        }

    }
}
