/*
 * Fills a published-program row with the entity's name as its title and loads its cover through
 * the landscape corner image loader, turning a null cover or name into an empty string.
 */
package com.zalravia.universal.mvvm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.library_model.renrabex_entity.PublishedProgramItemEntity
import com.zalravia.universal.R

import unnamed.CornerImageLoader

class MySpaceProgramListAdapter :
    BaseQuickAdapter<PublishedProgramItemEntity, BaseViewHolder>(R.layout.item_my_space_program) {

    override fun convert(
        holder: BaseViewHolder,
        entity: PublishedProgramItemEntity?
    ) {
        val image = holder.getView<QMUIRadiusImageView>(R.id.item_my_space_program_image)
        CornerImageLoader.loadLandscapeImage(mContext, entity?.cover ?: "", image)
        holder.setText(R.id.item_my_space_program_title, entity?.name ?: "")
    }
}
