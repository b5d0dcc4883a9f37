/*
 * Binds one ranked user row per item, showing name, formatted time, collect count and avatar, then
 * a medal chosen by the row's list position. Positions 1 to 3 show a medal image and hide the
 * number text. Any other position hides the image and prints the position as text. Avatar taps are
 * registered as child clicks, so they reach the adapter's item-child click listener rather than
 * the row click.
 */
package com.zalravia.dubbing.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseQuickAdapter
import com.zalravia.universal.others.flipped.bean.MateriaWorkUserHot
import io.dcloud.base.R
import unnamed.longOrZero
import unnamed.GlideUtils
import unnamed.TimeFormatter

class MateriaDetaillRcvAdapter(layoutResId: Int, data: List<MateriaWorkUserHot>?) :
    MyBaseQuickAdapter<MateriaWorkUserHot, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: MateriaWorkUserHot) {
        // Stays null when createTime is null, and is then passed to formatDuration as null.
        var beforeDealTime: Long? = null
        if (item.createTime != null) {
            beforeDealTime = item.createTime!!.longOrZero
        }
        helper.setText(R.id.tv_name, item.nickname)
            .setText(com.renrabex.video.course.R.id.tv_time, TimeFormatter.formatDuration(beforeDealTime))
            .setText(com.zalravia.universal.R.id.tv_workPraiseCount, "" + item.workCollectCount)
        //头像
        val headPortrait = item.headPortrait
        GlideUtils.loadImage(
            mContext,
            headPortrait,
            helper.getView<View>(com.renrabex.video.course.R.id.iv_headview) as ImageView
        )
        // Child click registration must run on each bind, because holders are reused across items.
        helper.addOnClickListener(com.renrabex.video.course.R.id.iv_headview)
        // layoutPosition counts any header rows above the items, so the rank follows the row's
        // place in the whole list.
        when (helper.layoutPosition) {
            // Each medal branch sets both views, because a recycled holder may still show the
            // state from another rank.
            1 -> {
                helper.setVisible(com.zalravia.universal.R.id.iv_medal, true)
                    .setVisible(com.zalravia.universal.R.id.tv_medal, false)
                    .setImageResource(
                        com.zalravia.universal.R.id.iv_medal,
                        com.zalravia.universal.R.mipmap.ic_metarial_rcv_paihang_first
                    )
            }

            2 -> {
                helper.setVisible(com.zalravia.universal.R.id.iv_medal, true)
                    .setVisible(com.zalravia.universal.R.id.tv_medal, false)
                    .setImageResource(
                        com.zalravia.universal.R.id.iv_medal,
                        com.zalravia.universal.R.mipmap.ic_metarial_rcv_paihang_second
                    )
            }

            3 -> {
                helper.setVisible(com.zalravia.universal.R.id.iv_medal, true)
                    .setVisible(com.zalravia.universal.R.id.tv_medal, false)
                    .setImageResource(
                        com.zalravia.universal.R.id.iv_medal,
                        com.zalravia.universal.R.mipmap.ic_metarial_rcv_paihang_third
                    )
            }

            else -> {
                // Ranks beyond third show the number instead of an image; for example, the row at
                // position 7 shows 7.
                helper.setVisible(com.zalravia.universal.R.id.iv_medal, false)
                helper.setVisible(com.zalravia.universal.R.id.tv_medal, true)
                helper.setText(com.zalravia.universal.R.id.tv_medal, "" + helper.layoutPosition)
            }
        }
    }
}
