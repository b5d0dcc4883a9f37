/*
 * Binds sentence beans into rows: the English text, detail and file title go into text views, the
 * file icon loads through GlideUtils, and two views are shown or hidden from the bean.
 */
package com.zalravia.universal.mvvm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.library_model.readmode.AddNoteRequestBean
import com.zalravia.universal.R
import unnamed.GlideUtils

class SentenceListAdapter : BaseQuickAdapter<AddNoteRequestBean, BaseViewHolder>(R.layout.item_sentence_layout) {

    override fun convert(holder: BaseViewHolder, bean: AddNoteRequestBean?) {

        holder.setText(R.id.item_sentence_title, bean?.enContent ?: "")
        holder.setText(R.id.item_sentence_detail, bean?.content ?: "")
        holder.setText(R.id.item_sentence_prefix_name, bean?.fileTitle ?: "")

        val prefixIcon = holder.getView<QMUIRadiusImageView>(R.id.item_sentence_prefix_icon)
        GlideUtils.loadImage(mContext, bean?.fileIconUrl, prefixIcon)
        // setGone shows a view for true and removes it for false, so the detail shows only when
        // isShowTranslate is true, and the prefix row only when fileTitle is non-empty.
        holder.setGone(R.id.item_sentence_detail, bean?.isShowTranslate == true)
        holder.setGone(R.id.item_sentence_prefix_view, (bean?.fileTitle ?: "").isNotEmpty())

    }
}
