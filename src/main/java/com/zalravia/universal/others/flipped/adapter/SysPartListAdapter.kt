/*
 * Binds a draggable list of phase beans. Each row shows phaseName as both title and description.
 * The divider is hidden on the row whose layout position equals the data size. The cover image
 * cycles through five backgrounds by layout position, offset by one row.
 */
package com.zalravia.universal.others.flipped.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseItemDraggableAdapter
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.bean.SysPartlistBean

class SysPartListAdapter : MyBaseItemDraggableAdapter<SysPartlistBean?, BaseViewHolder> {
    /**
     * 部分列表适配器
     *
     * @constructor 部分列表适配器
     */
    protected constructor() : super(0, ArrayList()) {}

    override fun convert(helper: BaseViewHolder, bean: SysPartlistBean?) {
        // The divider is reset to visible first because rows are recycled. Without this, a view
        // that was once the last row would keep its hidden divider.
        helper.setVisible(R.id.tv_line, true)
        // With one row ahead of the data, data rows sit at positions 1 to size, so this test
        // matches only the final row.
        if (helper.layoutPosition == mData.size) {
            helper.setVisible(R.id.tv_line, false)
        }
        helper.setText(com.zalravia.kidcourse.R.id.tv_title, bean?.phaseName).setText(R.id.tv_item_dec, bean?.phaseName)
        // Examples: position 1 gives 0 (preview), position 5 gives 4, and position 6 wraps back to
        // 0.
        when ((helper.layoutPosition - 1) % 5) {
            0 -> {
                helper.setImageResource(com.zalravia.common.R.id.iv_cover, R.mipmap.ic_sys_partlist_day_preview_bg)
            }
            1 -> {
                helper.setImageResource(com.zalravia.common.R.id.iv_cover, R.mipmap.ic_sys_partlist_day_video_bg)
            }
            2 -> {
                helper.setImageResource(com.zalravia.common.R.id.iv_cover, R.mipmap.ic_sys_partlist_day_fuxi_bg)
            }
            3 -> {
                helper.setImageResource(com.zalravia.common.R.id.iv_cover, R.mipmap.ic_sys_partlist_day_shizhan_bg)
            }
            4 -> {
                helper.setImageResource(com.zalravia.common.R.id.iv_cover, R.mipmap.ic_sys_partlist_day_beiyong_bg)
            }
            else -> {
                // This branch is reached only for a negative remainder. For example, position 0
                // gives -1 and gets the same cover as remainder 4.
                helper.setImageResource(com.zalravia.common.R.id.iv_cover, R.mipmap.ic_sys_partlist_day_beiyong_bg)
            }
        }
    }
}
