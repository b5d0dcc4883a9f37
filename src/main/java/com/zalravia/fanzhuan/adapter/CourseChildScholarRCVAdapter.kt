/*
 * Binds scholar article items to cards. Each bind adds a shadow to the card background, loads the
 * cover with an empty-item placeholder, and shows the title and formatted creation date.
 */
package com.zalravia.fanzhuan.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.base.MyBaseQuickAdapter
import com.zalravia.fanzhuan.FlipAppContext
import com.zalravia.fanzhuan.R
import com.zalravia.library_model.bean.ScholarBean
import unnamed.GlideUtils
import unnamed.ShadowHelper
import unnamed.TimeFormatter

class CourseChildScholarRCVAdapter(layoutResId: Int, data: MutableList<ScholarBean>) :
    MyBaseQuickAdapter<ScholarBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ScholarBean) {
        // The shadow is applied on every bind, using the application instance held by
        // FlipAppContext rather than mContext.
        ShadowHelper.setLinearShadow(
            FlipAppContext.flipAppContext,
            helper.getView<QMUILinearLayout>(R.id.qmui_ll_bg), 5
        )
        GlideUtils.loadImage(
            mContext, item.coverPic,
            helper.getView<View>(R.id.iv_cover) as ImageView,
            com.zalravia.common.R.mipmap.ic_bg_empty_rcv_item
        )
        // A missing title shows as empty text.
        helper.setText(R.id.tv_title, item.title?:"")
            ?.setText(
                R.id.tv_desc,
                TimeFormatter.formatDate(item.createTime ?: 0L)
            )
    }
}
