/*
 * Binds each new-work author item to a row showing its nickname and an avatar loaded through
 * GlideUtils into iv_icon.
 */
package com.zalravia.dubbing.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.common.base.MyBaseQuickAdapter
import com.zalravia.universal.others.flipped.bean.MateriaWorkUserNew
import io.dcloud.base.R
import unnamed.GlideUtils

class MaterialAuthorRcvAdapter(layoutResId: Int, data: List<MateriaWorkUserNew>?) :
    MyBaseQuickAdapter<MateriaWorkUserNew, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: MateriaWorkUserNew) {
        helper.setText(R.id.tv_name, item.nickname)
        //头像
        val headPortrait = item.headPortrait
        // No placeholder resource is passed here, unlike the course adapters' loadImage calls.
        GlideUtils.loadImage(
            mContext,
            headPortrait,
            helper.getView<View>(com.renrabex.video.course.R.id.iv_icon) as ImageView
        )
    }
}
