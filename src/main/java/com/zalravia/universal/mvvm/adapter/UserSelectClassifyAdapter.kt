/*
 * Binds classify beans into item_select_column rows with a name, a checkable text view that
 * mirrors the bean's selected flag and an image loaded through GlideUtils, and gives each row an
 * id from its categoryId.
 */
package com.zalravia.universal.mvvm.adapter

import androidx.appcompat.widget.AppCompatCheckedTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.library_model.bean.ClassifyBean
import com.zalravia.universal.R
import unnamed.GlideUtils

class UserSelectClassifyAdapter :
    BaseQuickAdapter<ClassifyBean, BaseViewHolder>(
        R.layout.item_select_column
    ) {
    override fun convert(holder: BaseViewHolder, bean: ClassifyBean?) {

        val name = bean?.name ?: ""
        holder.setText(R.id.item_select_classify_text, name)

        val checkTextView =
            holder.getView<AppCompatCheckedTextView>(R.id.item_select_classify_check)

        val imageView = holder.getView<QMUIRadiusImageView>(R.id.item_select_classify_image)

        // Only selected == true checks the box; false or null leaves it unchecked.
        checkTextView.isChecked = bean?.selected == true

        GlideUtils.loadImage(checkTextView.context, bean?.imageUrl?:"", imageView, R.mipmap.ic_place_bg_landscape)
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        // A missing item or categoryId gives id 0, so such rows share one id.
        return item?.categoryId?.toLong() ?: 0L
    }
}
