/*
 * Fills a current-read row: the program title goes into the description and the entity title into
 * the heading, and a null becomes an empty string. The icon loads into a rounded image sized 60 by
 * 60 dp, with the landscape placeholder resource passed to the loader.
 */
package com.zalravia.universal.mvvm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.library_model.renrabex_entity.HomeTodayUpdateEntity
import com.zalravia.universal.R

import unnamed.DpConverter
import unnamed.CornerImageLoader

class CurrentReadListAdapter :
    BaseQuickAdapter<HomeTodayUpdateEntity, BaseViewHolder>(R.layout.item_current_read) {

    override fun convert(holder: BaseViewHolder, entity: HomeTodayUpdateEntity?) {
        holder.setText(R.id.itemCurrentReadDesc, entity?.programTitle ?: "")
        holder.setText(R.id.itemCurrentReadTitle, entity?.title ?: "")
        CornerImageLoader.loadCornerImage(
            mContext,
            entity?.iconImg ?: "",
            R.mipmap.ic_place_bg_landscape,
            holder.getView<QMUIRadiusImageView>(R.id.itemCurrentReadImage), DpConverter.dp(60), DpConverter.dp(60)
        )
    }
}
