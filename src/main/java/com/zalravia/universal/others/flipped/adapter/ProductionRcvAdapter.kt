/*
 * Binds comment rows with the author's nickname, the time, the text and an avatar. A delete action
 * appears only on comments written by the signed-in user. Taps on the avatar and on delete go to
 * the adapter's child-click listener.
 */
package com.zalravia.universal.others.flipped.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.renrabex.video.course.R
import com.zalravia.common.base.MyBaseQuickAdapter
import com.zalravia.universal.others.flipped.bean.ProductionCommentBean

import unnamed.GlideUtils
import unnamed.UserSession

class ProductionRcvAdapter(layoutResId: Int, list: MutableList<ProductionCommentBean>?) : MyBaseQuickAdapter<ProductionCommentBean, BaseViewHolder>(layoutResId, list) {
    override fun convert(helper: BaseViewHolder, item: ProductionCommentBean) {
        helper.setText(R.id.tv_name,item.nickname)
        helper.setText(R.id.tv_time,item.createTime)
        helper.setText(R.id.tv_desc,item.content)
        helper.addOnClickListener(R.id.iv_headview)
        // Compares the session's user number with the comment's userNo. setVisible(false) makes
        // the delete text INVISIBLE, which keeps its space in the row.
        if (UserSession.CurrentUser.getUserNo() == item.userNo) {
            helper.setVisible(R.id.tv_delete,true)
        } else {
            helper.setVisible(R.id.tv_delete,false)
        }
        helper.addOnClickListener(R.id.tv_delete)
        // The boy placeholder image is shown while the avatar loads.
        GlideUtils.loadImageWithPlaceholder(mContext, item.headPort, R.mipmap.ic_place_userhead_boy, helper.getView<ImageView>(R.id.iv_headview)!!)
    }
}
