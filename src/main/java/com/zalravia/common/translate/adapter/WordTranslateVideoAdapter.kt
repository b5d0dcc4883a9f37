/*
 * Binds each video to a row with a cover image loaded through GlideUtils and its English and
 * Chinese texts as title and description.
 */
package com.zalravia.common.translate.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.common.R
import com.zalravia.library_model.bean.Video
import unnamed.GlideUtils

class WordTranslateVideoAdapter :
    BaseQuickAdapter<Video, BaseViewHolder>(R.layout.item_words_translate_video) {

    override fun convert(holder: BaseViewHolder, video: Video?) {
        val cover = holder.getView<QMUIRadiusImageView>(R.id.itemWordsTranslateVideoImg)
        // A null cover URL is passed as an empty string, with the landscape placeholder resource
        // as the last argument.
        GlideUtils.loadImage(mContext, video?.cover ?: "", cover, R.mipmap.ic_place_bg_landscape)
        holder.setText(R.id.itemWordsTranslateVideoTitle, video?.entext ?: "")
        holder.setText(R.id.itemWordsTranslateVideoDesc, video?.cntext ?: "")

        holder.getView<LinearLayout>(R.id.itemWordsTranslateVideoRoot)
    }

}
