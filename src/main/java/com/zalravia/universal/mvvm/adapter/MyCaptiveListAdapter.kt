/*
 * Fills a captive-program row with the program title and loads its icon through the sized Glide
 * helper at 85 by 90 dp, passing an empty string when the icon URL is null.
 */
package com.zalravia.universal.mvvm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.library_model.renrabex_entity.HomeTodayUpdateEntity
import com.zalravia.universal.R

import unnamed.DpConverter
import unnamed.GlideUtils

class MyCaptiveListAdapter :
    BaseQuickAdapter<HomeTodayUpdateEntity, BaseViewHolder>(R.layout.item_my_captive) {

    override fun convert(holder: BaseViewHolder, entity: HomeTodayUpdateEntity?) {
        GlideUtils.loadImageSized(
            mContext,
            entity?.iconUrl ?: "",
            holder.getView<QMUIRadiusImageView>(R.id.item_my_captive_image),
            DpConverter.dp(85),
            DpConverter.dp(90)
        )
        holder.setText(R.id.item_my_captive_title, entity?.programTitle ?: "")
    }
}
